import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The game's texts in the chosen language: one UTF-8 table per language in /texts/, lines
 * "id=text", where "\n" in a text stands for a line break.
 */
public final class Texts {

    /** Table names by Config.language: 0 Deutsch, 1 English, 2 Français, 3 Italiano, 4 Español. */
    private static final String[] FILES = {"de", "en", "fr", "it", "es"};

    private Hashtable table = new Hashtable();

    public final String get(int id) {
        String s = (String) table.get(new Integer(id));
        return s == null ? "" : s;
    }

    public final void setLanguage(int language) {
        table.clear();
        try {
            InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream(new StringBuffer("/texts/").append(FILES[language]).append(".txt").toString()), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = in.read();
                if (c == '\n' || c == -1) {
                    parse(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            in.close();
        } catch (Exception e) {
            // A missing table leaves every text empty rather than stopping the game.
        }
    }

    private void parse(String line) {
        int eq = line.indexOf('=');
        if (eq <= 0) {
            return;
        }
        StringBuffer text = new StringBuffer();
        for (int i = eq + 1; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                text.append('\n');
                i++;
            } else {
                text.append(c);
            }
        }
        table.put(new Integer(Integer.parseInt(line.substring(0, eq).trim())), text.toString());
    }
}
