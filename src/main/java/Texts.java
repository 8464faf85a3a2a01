import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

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
        // An unknown id gives an empty text, so nothing is drawn for it.
        return s == null ? "" : s;
    }

    public final void setLanguage(int language) {
        // Cleared first, so a failed load keeps no texts of the previous language.
        table.clear();
        try {
            Vector lines = readLines(getClass().getResourceAsStream(new StringBuffer("/texts/").append(FILES[language]).append(".txt").toString()));
            for (int i = 0; i < lines.size(); i++) {
                parse((String) lines.elementAt(i));
            }
        } catch (Exception e) {
            // A missing table leaves every text empty rather than stopping the game.
        }
    }

    /** The lines of a UTF-8 text, without their line ends; the level files are read this way too. */
    static Vector readLines(InputStream in) throws IOException {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        char[] buffer = new char[512];
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
            for (int i = 0; i < n; i++) {
                if (buffer[i] == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (buffer[i] != '\r') {
                    line.append(buffer[i]);
                }
            }
        }
        reader.close();
        // The last line counts even without a final line end; a file ending in one gives an empty
        // last line, which parse skips.
        lines.addElement(line.toString());
        return lines;
    }

    private void parse(String line) {
        int eq = line.indexOf('=');
        // Lines without '=' or starting with it are skipped.
        if (eq <= 0) {
            return;
        }
        StringBuffer text = new StringBuffer();
        for (int i = eq + 1; i < line.length(); i++) {
            char c = line.charAt(i);
            // Only a backslash before n is replaced; any other backslash stays.
            if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                text.append('\n');
                i++;
            } else {
                text.append(c);
            }
        }
        // An id that is not a number throws, which ends loading in setLanguage and keeps only the
        // lines before it.
        table.put(new Integer(Integer.parseInt(line.substring(0, eq).trim())), text.toString());
    }
}
