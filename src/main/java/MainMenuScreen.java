/*
 * Drives the main menu scene. enter builds twenty-six menu pages into one Menu, resets the clocks
 * and unloads any level. After that, each update call steps the level loader and draws a progress
 * bar until the loader reports 0, and then calls initScene3d once. From then on, update reads
 * keys, moves a camera along the level route, and draws the logo bands and the menu on top. The
 * anonymous Action objects write choices into the static Config and InputConfig fields, open other
 * pages by index through getMenu, or switch to another entry of Config.scenes. onHide and resume
 * toggle paused, and exit clears the engine state and drops the scene's references.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Everything enter creates lives in the instance fields below, and exit releases it. The static
 * pendingReset is the only state shared between instances.
 */
public final class MainMenuScreen extends BaseScene {

    /**
     * False while the level is loading; update then calls GameEngine.loadStep each frame instead
     * of reading keys. Only initScene3d sets it true, and enter and exit set it back to false.
     */
    private boolean loaded;

    /**
     * Holds every page, indexed by the addPage order at the end of enter. Anonymous actions reach
     * it through the static getMenu, which reads this field at call time.
     */
    private Menu menu;

    /**
     * Milliseconds left before the next key may act. update subtracts each frame's length, acts
     * only once the value is below zero, and then sets it back to 200.
     */
    private int repeatTimer;

    /**
     * Time of the current loaded frame, from System.currentTimeMillis.
     */
    private long lastTime;

    /**
     * Time of the previous loaded frame; lastTime minus this gives elapsedTime.
     */
    private long prevTime;

    /**
     * Length of the last loaded frame in milliseconds. Both the key repeat timer and the camera
     * path phase in renderScene use it.
     */
    private long elapsedTime;

    /**
     * Loaded in enter. Its height is copied into Config.logoHeight, which sizes the title banner
     * and the white top band in drawOverlay.
     */
    private Image logoImage;

    /**
     * When set, the next enter() opens page 8 (the language page). It is always cleared after
     * that check.
     */
    public static boolean pendingReset = false;

    /**
     * Created in initScene3d as a child of the car transform. renderScene replaces it every frame
     * with GameEngine.cameraAt for the current route point.
     */
    private Camera camera;

    /**
     * Holds the first camera and its rig. It is built only in initScene3d and set to null in exit.
     */
    private SceneGraph scene;

    /**
     * Follow rig built over Game.root and the first camera, and added to scene next to that
     * camera.
     */
    private CameraRig cameraController;

    /**
     * Position along GameEngine.cameraPath, kept between 0 and a little over 1 by renderScene.
     */
    private float animPhase;

    /**
     * Reused sample buffer: it is passed into cameraPath.sample, replaced by what that call
     * returns, and then copied into the car transform.
     */
    private AnimState animState;

    /**
     * Route point handed to Game.route.advance each frame. Its x and z choose the camera for that
     * frame.
     */
    private Point3 position;

    /**
     * Public copy of position.x. At the end of each renderScene call it holds the advanced route
     * point.
     */
    public int posX;

    /**
     * Public copy of position.z, updated together with posX.
     */
    public int posZ;

    /**
     * Colour that fills the whole screen before the 3D scene is drawn, chosen from
     * GameEngine.theme in initScene3d. A theme other than 0, 1 or 2 leaves the earlier value in
     * place, which is 0 on a fresh instance.
     */
    private int backgroundColor;

    /**
     * Becomes page 15: a back key to page 12 above the title banner.
     */
    public ButtonList rootGroup;

    /**
     * Title banner built in enter from Config.logoHeight, so it must be created after the logo has
     * been loaded.
     */
    public Widget titleBar;

    /**
     * Status label rewritten by showSms and by the language buttons. enter does not create it, so
     * every use checks for null first.
     */
    public ActionButton messageLabel;

    /**
     * Drawn under the menu only while page 16, the SMS page built from menu18, is current.
     */
    public IconItem overlay;

    /**
     * Value that the first button on page 16 passes to Config.sendSms.
     */
    public int selection;

    /**
     * While true, update keeps its clocks running but skips input and drawing.
     */
    public boolean paused = false;

    /**
     * Sets the status label to the SMS price in brackets, so a price of 3 shows as "SMS (3)". Does
     * nothing while the label is null.
     */
    public final void showSms() {
        if (messageLabel != null) {
            messageLabel.setText(new StringBuffer().append("SMS (").append(Config.smsPrice).append(")").toString());
        }
    }

    /**
     * Resets the scene state and builds all menu pages. Pages become reachable by index only in
     * the addPage order at the end of this method. Also resets timing and the game engine so the
     * level loads again on the next update calls.
     */
    public final void enter() {
        // Starting with loaded false makes the following update calls run the level loader again
        // before any menu input is read.
        loaded = false;
        posZ = 0;
        posX = 0;
        animPhase = 0;
        // A fresh AnimState and Point3 mean the camera path and the route restart from their
        // beginning each time the scene is entered.
        animState = new AnimState();
        animState.reset();
        position = new Point3();
        // A logo that fails to load is ignored. Config.logoHeight then keeps the value it had
        // before, and the banner below is built from that value.
        try {
            logoImage = ImageLoader.loadImage("/content/interface/splash/vrally3d_logo.png");
            Config.logoHeight = logoImage.getHeight();
        } catch (Exception e) {
        }
        // The menu must exist before any CommandAction below, because each one is built with this
        // menu object.
        menu = new Menu();
        final ButtonList menu1 = new ButtonList();
        final ButtonList menu2 = new ButtonList();
        final ButtonList menu3 = new ButtonList();
        final ButtonList menu4 = new ButtonList();
        final ButtonList menu5 = new ButtonList();
        final ButtonList menu6 = new ButtonList();
        final ButtonList menu7 = new ButtonList();
        final ButtonList menu8 = new ButtonList();
        final ButtonList menu9 = new ButtonList();
        final ButtonList menu10 = new ButtonList();
        final ButtonList menu11 = new ButtonList();
        final ButtonList menu12 = new ButtonList();
        final ButtonList menu13 = new ButtonList();
        final ButtonList menu14 = new ButtonList();
        final ButtonList menu15 = new ButtonList();
        final ButtonList menu16 = new ButtonList();
        final ButtonList menu17 = new ButtonList();
        final ButtonList menu18 = new ButtonList();
        final ButtonList menu19 = new ButtonList();
        final ButtonList menu20 = new ButtonList();
        final ButtonList menu21 = new ButtonList();
        final ButtonList menu22 = new ButtonList();
        final ButtonList menu23 = new ButtonList();
        final ButtonList menu24 = new ButtonList();
        final ButtonList menu25 = new ButtonList();
        rootGroup = new ButtonList();
        titleBar = new Banner(35, 10, Config.logoHeight, 10, Config.screenWidth, Config.screenHeight, 10, Config.graphics);
        // Page 0, the first page added. Its five buttons, in the order listed, open pages 19, 2,
        // 1, 13 and 11.
        final Widget buttonPanel = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel.add(new ActionButton(Config.texts, 5, Config.graphics, new CommandAction(menu, 19)));
        buttonPanel.add(new ActionButton(Config.texts, 4, Config.graphics, new CommandAction(menu, 2)));
        buttonPanel.add(new ActionButton(Config.texts, 3, Config.graphics, new CommandAction(menu, 1)));
        buttonPanel.add(new ActionButton(Config.texts, 1, Config.graphics, new CommandAction(menu, 13)));
        buttonPanel.add(new ActionButton(Config.texts, 0, Config.graphics, new CommandAction(menu, 11)));
        menu1.add(buttonPanel);
        // Page 1 (menu2). The back key sits 5 px from the left and 19 px above the bottom and
        // returns to page 0. The short 0 given to left-corner keys and the 2 given to right-corner
        // keys are the same values that update passes to menu.softKey.
        menu2.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        final Widget buttonPanel2 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        // Two branches differ only in the order of the two text ids, so the first label shown
        // matches the current sound state. Both actions flip Config.soundEnabled and start or stop
        // Config.sound to match.
        if (Config.soundEnabled) {
            buttonPanel2.add(new ToggleButton(Config.texts, 6, 7, Config.graphics, new Action() {

                public final void apply() {
                    if (Config.soundEnabled) {
                        Config.soundEnabled = false;
                        Config.sound.stop();
                    } else {
                        Config.soundEnabled = true;
                        Config.sound.play();
                    }
                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        } else {
            buttonPanel2.add(new ToggleButton(Config.texts, 7, 6, Config.graphics, new Action() {

                public final void apply() {
                    if (Config.soundEnabled) {
                        Config.soundEnabled = false;
                        Config.sound.stop();
                    } else {
                        Config.soundEnabled = true;
                        Config.sound.play();
                    }
                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        }
        menu2.add(buttonPanel2);
        // Page 2 (menu3). Back returns to page 0, the first button opens page 6, and the second
        // opens a help page chosen by orientation.
        menu3.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        final Widget buttonPanel3 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel3.add(new ActionButton(Config.texts, 21, Config.graphics, new CommandAction(menu, 6)));
        buttonPanel3.add(new ActionButton(Config.texts, 15, Config.graphics, new Action() {

            public final void apply() {
                // the help page depends on the layout in use
                switch (Config.orientation) {
                    // Orientation 0 opens page 4 (text 16), 1 opens page 17 (text 17), and 2 opens
                    // page 18 (text 18). Any other value returns without changing the page.
                    case 0:
                        getMenu(MainMenuScreen.this).show(4);
                        return;
                    case 1:
                        getMenu(MainMenuScreen.this).show(17);
                        return;
                    case 2:
                        getMenu(MainMenuScreen.this).show(18);
                    default:
                        return;
                }
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        menu3.add(buttonPanel3);
        // Each of these info pages pairs one text id with a back key to page 2. From the addPage
        // order, menu4 is page 3, menu5 page 4, menu8 page 5, menu6 page 17 and menu7 page 18.
        menu4.add(new IconItem(Config.graphics, Config.texts, 14, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu4.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 2)));
        menu5.add(new IconItem(Config.graphics, Config.texts, 16, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu5.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 2)));
        menu6.add(new IconItem(Config.graphics, Config.texts, 17, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu6.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 2)));
        menu7.add(new IconItem(Config.graphics, Config.texts, 18, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu7.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 2)));
        menu8.add(new IconItem(Config.graphics, Config.texts, 20, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu8.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 2)));
        // The version comes from the MIDlet-Version application property. It is prefixed with a
        // line break so it sits on its own line under text 22 on page 6.
        final StringBuffer sb = new StringBuffer();
        sb.append("\nv.").append(Config.midlet.getAppProperty("MIDlet-Version"));
        menu9.add(new IconItem(Config.graphics, Config.texts, 22, sb.toString(), 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu9.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 2)));
        // Page 7 (menu10) and page 14 (menu17) share one layout: an info text, a back key to page
        // 0, and a right-corner key that passes a fixed address to platformRequest and then exits
        // the app.
        menu10.add(new IconItem(Config.graphics, Config.texts, 26, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu10.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        menu10.add(new ImageButton(Config.graphics, "/content/interface/soft_play.png", Config.screenWidth - 19, Config.screenHeight - 19, (short) 2, new Action() {

            public final void apply() {
                // If platformRequest throws, the exception is swallowed and exit is skipped, so
                // the menu stays on the same page.
                try {
                    Config.midlet.platformRequest("http://wap.publisher.example/redirect/vrally-None-/");
                    Config.app.exit();
                } catch (Exception e) {
                }
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        menu17.add(new IconItem(Config.graphics, Config.texts, 27, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu17.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        menu17.add(new ImageButton(Config.graphics, "/content/interface/soft_play.png", Config.screenWidth - 19, Config.screenHeight - 19, (short) 2, new Action() {

            public final void apply() {
                try {
                    Config.midlet.platformRequest("http://wap.publisher.example/redirect/vrally-None-/");
                    Config.app.exit();
                } catch (Exception e) {
                }
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        // Page 8 (menu11), the language page that pendingReset opens. Back returns to page 1.
        menu11.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 1)));
        final Widget buttonPanel4 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        // The language buttons show their own names as fixed strings, not as text ids, so they
        // read the same whatever language is active.
        buttonPanel4.add(new ActionButton("Español", Config.graphics, new Action() {

            // Language number written to Config.language and Config.texts. The five buttons use 4,
            // 3, 2, 1 and 0 in the order they are added.
            public int language = 4;

            public final void apply() {
                Config.language = language;
                Config.texts.setLanguage(language);
                // The label is rewritten only while the app is not both licensed and activated. It
                // runs after setLanguage, so text 95 comes out in the newly chosen language.
                if ((!Config.licensed || !Config.activated) && (messageLabel != null)) {
                    messageLabel.setText(Config.texts.get(95));
                }
                // Every language choice ends on page 1, whichever page led here.
                getMenu(MainMenuScreen.this).show(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel4.add(new ActionButton("Italiano", Config.graphics, new Action() {

            public int language = 3;

            public final void apply() {
                Config.language = language;
                Config.texts.setLanguage(language);
                if ((!Config.licensed || !Config.activated) && (messageLabel != null)) {
                    messageLabel.setText(Config.texts.get(95));
                }
                getMenu(MainMenuScreen.this).show(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel4.add(new ActionButton("Français", Config.graphics, new Action() {

            public int language = 2;

            public final void apply() {
                Config.language = language;
                Config.texts.setLanguage(language);
                if ((!Config.licensed || !Config.activated) && (messageLabel != null)) {
                    messageLabel.setText(Config.texts.get(95));
                }
                getMenu(MainMenuScreen.this).show(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel4.add(new ActionButton("English", Config.graphics, new Action() {

            public int language = 1;

            public final void apply() {
                Config.language = language;
                Config.texts.setLanguage(language);
                if ((!Config.licensed || !Config.activated) && (messageLabel != null)) {
                    messageLabel.setText(Config.texts.get(95));
                }
                getMenu(MainMenuScreen.this).show(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel4.add(new ActionButton("Deutsch", Config.graphics, new Action() {

            public int language = 0;

            public final void apply() {
                Config.language = language;
                Config.texts.setLanguage(language);
                if ((!Config.licensed || !Config.activated) && (messageLabel != null)) {
                    messageLabel.setText(Config.texts.get(95));
                }
                getMenu(MainMenuScreen.this).show(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        menu11.add(buttonPanel4);
        // Page 9 (menu12). Back goes to page 12, which holds the BLUETOOTH button that leads here.
        menu12.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 12)));
        final Widget buttonPanel5 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        // Buttons 76 and 77 share one body that switches on value: 2 sets scene 3, 0 opens page
        // 11, and anything else sets scene 5. Any value other than 2 is enabled only while
        // Config.bluetoothAvailable is true.
        buttonPanel5.add(new ActionButton(Config.texts, 76, Config.graphics, new Action() {

            // Value 0: opens the game mode page, page 11.
            public int value = 0;

            public final void apply() {
                if (value == 2) {
                    Config.app.setScene(Config.scenes[3]);
                } else if (value == 0) {
                    getMenu(MainMenuScreen.this).show(11);
                } else {
                    Config.app.setScene(Config.scenes[5]);
                }
            }

            public final boolean isEnabled() {
                if (value == 2) {
                    return true;
                }
                return Config.bluetoothAvailable;
            }
        }));
        buttonPanel5.add(new ActionButton(Config.texts, 77, Config.graphics, new Action() {

            // Value 1: switches to scene 5.
            public int value = 1;

            public final void apply() {
                if (value == 2) {
                    Config.app.setScene(Config.scenes[3]);
                } else if (value == 0) {
                    getMenu(MainMenuScreen.this).show(11);
                } else {
                    Config.app.setScene(Config.scenes[5]);
                }
            }

            public final boolean isEnabled() {
                if (value == 2) {
                    return true;
                }
                return Config.bluetoothAvailable;
            }
        }));
        menu12.add(buttonPanel5);
        // Page 11 (menu14). Back goes to page 0, followed by game modes 2, 1 and 0.
        menu14.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        final Widget buttonPanel6 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        // Each mode button writes its value to Config.gameMode. A mode below 3 also becomes
        // trackIndex and opens the track list on page 21 plus the mode, so mode 1 opens page 22.
        // Modes 3 to 6 set trackIndex to 0, 3, 6 or 9 and go straight to page 24, the gears
        // choice.
        buttonPanel6.add(new ActionButton(Config.texts, 62, Config.graphics, new Action() {

            // Mode 2 opens page 23, which lists tracks 11, 8, 5 and 2.
            private short value = 2;

            public final void apply() {
                Config.gameMode = value;
                if (Config.gameMode < 3) {
                    Config.trackIndex = value;
                    getMenu(MainMenuScreen.this).show((21 + value));
                } else {
                    switch (Config.gameMode) {
                        case 3:
                            Config.trackIndex = 0;
                            break;
                        case 4:
                            Config.trackIndex = 3;
                            break;
                        case 5:
                            Config.trackIndex = 6;
                            break;
                        case 6:
                            Config.trackIndex = 9;
                    }
                    getMenu(MainMenuScreen.this).show(24);
                }
            }

            // Modes 4, 5 and 6 need at least 5, 8 and 11 unlocked tracks; every other mode is
            // always enabled. For example, with 8 unlocked tracks modes 4 and 5 are usable and
            // mode 6 is not.
            public final boolean isEnabled() {
                switch (value) {
                    case 4:
                        if (Config.unlockedTracks >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    case 5:
                        if (Config.unlockedTracks >= 8) {
                            return true;
                        } else {
                            return false;
                        }
                    case 6:
                        if (Config.unlockedTracks >= 11) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        return true;
                }
            }
        }));
        buttonPanel6.add(new ActionButton(Config.texts, 61, Config.graphics, new Action() {

            // Mode 1 opens page 22, which lists tracks 10, 7, 4 and 1.
            private short value = 1;

            public final void apply() {
                Config.gameMode = value;
                if (Config.gameMode < 3) {
                    Config.trackIndex = value;
                    getMenu(MainMenuScreen.this).show((21 + value));
                } else {
                    switch (Config.gameMode) {
                        case 3:
                            Config.trackIndex = 0;
                            break;
                        case 4:
                            Config.trackIndex = 3;
                            break;
                        case 5:
                            Config.trackIndex = 6;
                            break;
                        case 6:
                            Config.trackIndex = 9;
                    }
                    getMenu(MainMenuScreen.this).show(24);
                }
            }

            public final boolean isEnabled() {
                switch (value) {
                    case 4:
                        if (Config.unlockedTracks >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    case 5:
                        if (Config.unlockedTracks >= 8) {
                            return true;
                        } else {
                            return false;
                        }
                    case 6:
                        if (Config.unlockedTracks >= 11) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        return true;
                }
            }
        }));
        buttonPanel6.add(new ActionButton(Config.texts, 60, Config.graphics, new Action() {

            // Mode 0 opens page 21, which lists tracks 9, 6, 3 and 0.
            private short value = 0;

            public final void apply() {
                Config.gameMode = value;
                if (Config.gameMode < 3) {
                    Config.trackIndex = value;
                    getMenu(MainMenuScreen.this).show((21 + value));
                } else {
                    switch (Config.gameMode) {
                        case 3:
                            Config.trackIndex = 0;
                            break;
                        case 4:
                            Config.trackIndex = 3;
                            break;
                        case 5:
                            Config.trackIndex = 6;
                            break;
                        case 6:
                            Config.trackIndex = 9;
                    }
                    getMenu(MainMenuScreen.this).show(24);
                }
            }

            public final boolean isEnabled() {
                switch (value) {
                    case 4:
                        if (Config.unlockedTracks >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    case 5:
                        if (Config.unlockedTracks >= 8) {
                            return true;
                        } else {
                            return false;
                        }
                    case 6:
                        if (Config.unlockedTracks >= 11) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        return true;
                }
            }
        }));
        menu14.add(buttonPanel6);
        // Page 12 (menu15). Back goes to page 0. The BLUETOOTH button, which opens page 9, is
        // added only if bluetooth was available when enter ran, so the check is not repeated when
        // the page is shown.
        menu15.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        final Widget buttonPanel7 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        if (Config.bluetoothAvailable) {
            buttonPanel7.add(new ActionButton("BLUETOOTH", Config.graphics, new CommandAction(menu, 9)));
        }
        menu15.add(buttonPanel7);
        // Page 13 (menu16), reached from the main page. It lists modes 6, 5, 4 and 3, and each one
        // sets its starting track and opens page 24.
        menu16.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        final Widget buttonPanel8 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel8.add(new ActionButton(Config.texts, 82, Config.graphics, new Action() {

            // Mode 6 starts at track 9 and is enabled from 11 unlocked tracks.
            private short value = 6;

            public final void apply() {
                Config.gameMode = value;
                if (Config.gameMode < 3) {
                    Config.trackIndex = value;
                    getMenu(MainMenuScreen.this).show((21 + value));
                } else {
                    switch (Config.gameMode) {
                        case 3:
                            Config.trackIndex = 0;
                            break;
                        case 4:
                            Config.trackIndex = 3;
                            break;
                        case 5:
                            Config.trackIndex = 6;
                            break;
                        case 6:
                            Config.trackIndex = 9;
                    }
                    getMenu(MainMenuScreen.this).show(24);
                }
            }

            public final boolean isEnabled() {
                switch (value) {
                    case 4:
                        if (Config.unlockedTracks >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    case 5:
                        if (Config.unlockedTracks >= 8) {
                            return true;
                        } else {
                            return false;
                        }
                    case 6:
                        if (Config.unlockedTracks >= 11) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        return true;
                }
            }
        }));
        buttonPanel8.add(new ActionButton(Config.texts, 81, Config.graphics, new Action() {

            // Mode 5 starts at track 6 and is enabled from 8 unlocked tracks.
            private short value = 5;

            public final void apply() {
                Config.gameMode = value;
                if (Config.gameMode < 3) {
                    Config.trackIndex = value;
                    getMenu(MainMenuScreen.this).show((21 + value));
                } else {
                    switch (Config.gameMode) {
                        case 3:
                            Config.trackIndex = 0;
                            break;
                        case 4:
                            Config.trackIndex = 3;
                            break;
                        case 5:
                            Config.trackIndex = 6;
                            break;
                        case 6:
                            Config.trackIndex = 9;
                    }
                    getMenu(MainMenuScreen.this).show(24);
                }
            }

            public final boolean isEnabled() {
                switch (value) {
                    case 4:
                        if (Config.unlockedTracks >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    case 5:
                        if (Config.unlockedTracks >= 8) {
                            return true;
                        } else {
                            return false;
                        }
                    case 6:
                        if (Config.unlockedTracks >= 11) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        return true;
                }
            }
        }));
        buttonPanel8.add(new ActionButton(Config.texts, 80, Config.graphics, new Action() {

            // Mode 4 starts at track 3 and is enabled from 5 unlocked tracks.
            private short value = 4;

            public final void apply() {
                Config.gameMode = value;
                if (Config.gameMode < 3) {
                    Config.trackIndex = value;
                    getMenu(MainMenuScreen.this).show((21 + value));
                } else {
                    switch (Config.gameMode) {
                        case 3:
                            Config.trackIndex = 0;
                            break;
                        case 4:
                            Config.trackIndex = 3;
                            break;
                        case 5:
                            Config.trackIndex = 6;
                            break;
                        case 6:
                            Config.trackIndex = 9;
                    }
                    getMenu(MainMenuScreen.this).show(24);
                }
            }

            public final boolean isEnabled() {
                switch (value) {
                    case 4:
                        if (Config.unlockedTracks >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    case 5:
                        if (Config.unlockedTracks >= 8) {
                            return true;
                        } else {
                            return false;
                        }
                    case 6:
                        if (Config.unlockedTracks >= 11) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        return true;
                }
            }
        }));
        buttonPanel8.add(new ActionButton(Config.texts, 79, Config.graphics, new Action() {

            // Mode 3 starts at track 0 and falls to the default case, so it is always enabled.
            private short value = 3;

            public final void apply() {
                Config.gameMode = value;
                if (Config.gameMode < 3) {
                    Config.trackIndex = value;
                    getMenu(MainMenuScreen.this).show((21 + value));
                } else {
                    switch (Config.gameMode) {
                        case 3:
                            Config.trackIndex = 0;
                            break;
                        case 4:
                            Config.trackIndex = 3;
                            break;
                        case 5:
                            Config.trackIndex = 6;
                            break;
                        case 6:
                            Config.trackIndex = 9;
                    }
                    getMenu(MainMenuScreen.this).show(24);
                }
            }

            public final boolean isEnabled() {
                switch (value) {
                    case 4:
                        if (Config.unlockedTracks >= 5) {
                            return true;
                        } else {
                            return false;
                        }
                    case 5:
                        if (Config.unlockedTracks >= 8) {
                            return true;
                        } else {
                            return false;
                        }
                    case 6:
                        if (Config.unlockedTracks >= 11) {
                            return true;
                        } else {
                            return false;
                        }
                    default:
                        return true;
                }
            }
        }));
        menu16.add(buttonPanel8);
        // The banner added after the back key completes page 15.
        rootGroup.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 12)));
        rootGroup.add(titleBar);
        // Page 16 (menu18). Back goes to page 12; button 93 sends the SMS and button 92 switches
        // to scene 5.
        menu18.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 12)));
        final Widget buttonPanel9 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel9.add(new ActionButton(Config.texts, 93, Config.graphics, new Action() {

            public final void apply() {
                // sendSms runs before showSms, so the label is refreshed after the send. The menu
                // then returns to page 12.
                Config.sendSms(selection);
                showSms();
                getMenu(MainMenuScreen.this).show(12);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel9.add(new ActionButton(Config.texts, 92, Config.graphics, new Action() {

            public final void apply() {
                Config.app.setScene(Config.scenes[5]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        menu18.add(buttonPanel9);
        // Page 19 (menu19), opened by the first main button. Text 100 exits the app and text 101
        // returns to page 0. Text 99 gets an action that is never enabled, plus an extra false
        // argument to ActionButton.
        final Widget buttonPanel10 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel10.add(new ActionButton(Config.texts, 100, Config.graphics, new Action() {

            public final void apply() {
                Config.app.exit();
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel10.add(new ActionButton(Config.texts, 101, Config.graphics, new CommandAction(menu, 0)));
        buttonPanel10.add(new ActionButton(Config.texts, 99, Config.graphics, new Action() {

            public final void apply() {
            }

            public final boolean isEnabled() {
                return false;
            }
        }, false));
        menu19.add(buttonPanel10);
        // Page 20 (menu20). It shows text 103, a left key to page 12 and a right upload key.
        menu20.add(new IconItem(Config.graphics, Config.texts, 103, 10, 10, 32, Config.screenWidth, Config.screenHeight));
        menu20.add(new ImageButton(Config.graphics, "/content/interface/soft_exit.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 12)));
        menu20.add(new ImageButton(Config.graphics, "/content/interface/soft_upload.png", Config.screenWidth - 19, Config.screenHeight - 19, (short) 2, new Action() {

            // Value 2 takes the first branch of apply and of isEnabled, so this key always
            // switches to scene 3 and is always enabled.
            public int value = 2;

            public final void apply() {
                if (value == 2) {
                    Config.app.setScene(Config.scenes[3]);
                } else if (value == 0) {
                    getMenu(MainMenuScreen.this).show(11);
                } else {
                    Config.app.setScene(Config.scenes[5]);
                }
            }

            public final boolean isEnabled() {
                if (value == 2) {
                    return true;
                }
                return Config.bluetoothAvailable;
            }
        }));
        // Pages 21 to 23 list four tracks each and are reached from modes 0 to 2. Each back key
        // returns to page 11, the mode page.
        menu21.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 11)));
        final Widget buttonPanel11 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        // A track button stores its value in Config.trackIndex and opens page 24. It is enabled
        // while Config.unlockedTracks is at least its index. With 4 unlocked, tracks 0 and 3 are
        // usable here, 1 and 4 on page 22, and 2 on page 23.
        buttonPanel11.add(new ActionButton(Config.texts, 113, Config.graphics, new Action() {

            private int value = 9;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel11.add(new ActionButton(Config.texts, 110, Config.graphics, new Action() {

            private int value = 6;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel11.add(new ActionButton(Config.texts, 107, Config.graphics, new Action() {

            private int value = 3;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel11.add(new ActionButton(Config.texts, 104, Config.graphics, new Action() {

            private int value = 0;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        menu21.add(buttonPanel11);
        // Page 22 (menu22) holds tracks 10, 7, 4 and 1 and has the same back key to page 11.
        menu22.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 11)));
        final Widget buttonPanel12 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel12.add(new ActionButton(Config.texts, 114, Config.graphics, new Action() {

            private int value = 10;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel12.add(new ActionButton(Config.texts, 111, Config.graphics, new Action() {

            private int value = 7;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel12.add(new ActionButton(Config.texts, 108, Config.graphics, new Action() {

            private int value = 4;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel12.add(new ActionButton(Config.texts, 105, Config.graphics, new Action() {

            private int value = 1;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        menu22.add(buttonPanel12);
        // Page 23 (menu23) holds tracks 11, 8, 5 and 2.
        menu23.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 11)));
        final Widget buttonPanel13 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel13.add(new ActionButton(Config.texts, 115, Config.graphics, new Action() {

            private int value = 11;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel13.add(new ActionButton(Config.texts, 112, Config.graphics, new Action() {

            private int value = 8;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel13.add(new ActionButton(Config.texts, 109, Config.graphics, new Action() {

            private int value = 5;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        buttonPanel13.add(new ActionButton(Config.texts, 106, Config.graphics, new Action() {

            private int value = 2;

            public final void apply() {
                Config.trackIndex = value;
                getMenu(MainMenuScreen.this).show(24);
            }

            public final boolean isEnabled() {
                if (Config.unlockedTracks >= value) {
                    return true;
                }
                return false;
            }
        }));
        menu23.add(buttonPanel13);
        // Page 24 (menu24). Back goes to page 0, whether page 11, 13 or a track page led here.
        menu24.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 0)));
        final Widget buttonPanel14 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        // Page 24 choice. ToggleAction stores the flag in InputConfig.manualGears and opens page
        // 25.
        buttonPanel14.add(new ActionButton(Config.texts, 53, Config.graphics, new ToggleAction(this, true, menu)));
        buttonPanel14.add(new ActionButton(Config.texts, 52, Config.graphics, new ToggleAction(this, false, menu)));
        menu24.add(buttonPanel14);
        // Page 25 (menu25), opened by both gears buttons. Back returns to page 24.
        menu25.add(new ImageButton(Config.graphics, "/content/interface/soft_back.png", 5, Config.screenHeight - 19, (short) 0, new CommandAction(menu, 24)));
        final Widget buttonPanel15 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        // Each final choice stores the controls, mixed or standard, then switches to scene 0.
        buttonPanel15.add(new ActionButton(Config.texts, 55, Config.graphics, new Action() {

            // Text 55 stores false and text 54 stores true in InputConfig.mixedControls.
            private boolean flag = false;

            public final void apply() {
                InputConfig.mixedControls = flag;
                // Scene 0 is set only after the choice is stored. By then gameMode, trackIndex,
                // manualGears and mixedControls have all been written by the earlier pages.
                Config.app.setScene(Config.scenes[0]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel15.add(new ActionButton(Config.texts, 54, Config.graphics, new Action() {

            private boolean flag = true;

            public final void apply() {
                InputConfig.mixedControls = flag;
                Config.app.setScene(Config.scenes[0]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        menu25.add(buttonPanel15);
        // page order defines the indices used by show()
        menu.addPage(menu1);
        menu.addPage(menu2);
        menu.addPage(menu3);
        menu.addPage(menu4);
        menu.addPage(menu5);
        // menu8 is added before menu6 and menu7, so it becomes page 5 while menu6 and menu7 become
        // pages 17 and 18. Every show call above uses these numbers, not the variable names.
        menu.addPage(menu8);
        menu.addPage(menu9);
        menu.addPage(menu10);
        menu.addPage(menu11);
        menu.addPage(menu12);
        menu.addPage(menu13);
        menu.addPage(menu14);
        menu.addPage(menu15);
        menu.addPage(menu16);
        menu.addPage(menu17);
        // rootGroup becomes page 15 and menu18 page 16, the page on which drawOverlay also draws
        // overlay.
        menu.addPage(rootGroup);
        menu.addPage(menu18);
        menu.addPage(menu6);
        menu.addPage(menu7);
        menu.addPage(menu19);
        menu.addPage(menu20);
        menu.addPage(menu21);
        menu.addPage(menu22);
        menu.addPage(menu23);
        menu.addPage(menu24);
        menu.addPage(menu25);
        menu.open();
        // This check runs after open, so the jump to page 8 is the last page change made in enter.
        if (pendingReset) {
            menu.show(8);
        }
        pendingReset = false;
        repeatTimer = 0;
        // update does not touch these clocks while loading. The first loaded frame's elapsedTime
        // therefore spans the whole load: a 3000 ms load moves animPhase by 0.025 on that frame
        // and drives repeatTimer far below zero.
        lastTime = (prevTime = System.currentTimeMillis());
        // Clears the game and engine state. loaded is false, so update starts loading the
        // level again.
        Game.reset();
        Game.setEnabled(false);
        GameEngine.unloadLevel();
    }

    /**
     * Called once, when loadStep returns 0. It picks the clear colour, builds a camera attached to
     * the car, places the car at the level's start pose, and attaches the level to Game.root
     * before marking the scene loaded.
     */
    private void initScene3d() {
        switch (GameEngine.theme) {
            case 0:
                backgroundColor = 0xb2beb6;
                break;
            case 1:
                backgroundColor = 0xb6b6a2;
                break;
            case 2:
                backgroundColor = 0xe7e7ea;
                break;
        }
        // The screen size and three fixed numbers are passed to Camera.create. The same camera is
        // handed to the renderer further down.
        camera = Camera.create(Config.screenWidth, Config.screenHeight, 796, 5, 8192);
        // The car stands 30 units below the start x while the camera is parented to its transform,
        // offset by (0, 150, -500) and turned. The car is then moved to the exact start pose.
        Game.car.setPosition(((int) GameEngine.startPose[0] - 30), (int) GameEngine.startPose[1], (int) GameEngine.startPose[2]);
        Game.car.setRotation(0, 2048, 0);
        camera.setParent(Game.car.transform);
        camera.translate(0, 150, -500);
        camera.setRotation(0, 2048, 0);
        scene = new SceneGraph("cameraScene");
        scene.add(camera);
        // The rig is built over the whole Game.root and the camera, and lives in scene next to
        // that camera.
        cameraController = new FollowCameraRig(Game.root, camera);
        scene.add(cameraController);
        Config.renderer.setCamera(camera);
        Game.car.setPosition((int) GameEngine.startPose[0], (int) GameEngine.startPose[1], (int) GameEngine.startPose[2]);
        // The level is attached only after the car and camera are placed.
        GameEngine.attach(Game.root, Game.environment);
        // From here on, update draws the menu scene instead of the loading bar.
        loaded = true;
    }

    /**
     * True only after loading has finished and initScene3d has run. It becomes false again on
     * enter or exit.
     */
    public final boolean isActive() {
        return loaded;
    }

    /**
     * Receives the current key bits once per frame. While loading, it steps the loader and draws
     * progress. Afterwards it updates the clocks, handles at most one key action, clears to
     * backgroundColor, renders the 3D scene, and draws the overlay and menu.
     */
    public final void update(int keys) {
        if (loaded) {
            prevTime = lastTime;
            lastTime = System.currentTimeMillis();
            // For example, frames at 1000 and 1040 ms give elapsedTime 40, and repeatTimer drops
            // from 100 to 60.
            elapsedTime = (lastTime - prevTime);
            repeatTimer = (int) (repeatTimer - elapsedTime);
            // Paused frames still advance both clocks. The first frame after resume therefore
            // measures only one frame, not the whole pause, and repeatTimer keeps counting down
            // meanwhile.
            if (paused) {
                prevTime = lastTime;
                return;
            }
            // keys repeat at most every 200 ms
            if (repeatTimer < 0 && (keys & Config.keyDown) != 0) {
                // Each branch resets the timer to 200, so the later checks fail in the same frame:
                // only one of down, up, fire and the two soft keys acts per frame, in that
                // priority. With 50 ms frames a held key counts 150, 100, 50, 0 and acts again at
                // -50, which is every 250 ms.
                repeatTimer = 200;
                menu.moveDown();
            }
            if (repeatTimer < 0 && (keys & Config.keyUp) != 0) {
                repeatTimer = 200;
                menu.moveUp();
            }
            if (repeatTimer < 0 && (keys & GameCanvas.FIRE_PRESSED) != 0) {
                repeatTimer = 200;
                menu.select();
            }
            // Bit 0x4000 drives soft key 0 and bit 0x2000 drives soft key 2, the values given to
            // the left-corner and right-corner ImageButtons.
            if (repeatTimer < 0 && (keys & 0x4000) != 0) {
                repeatTimer = 200;
                menu.softKey((short) 0);
            }
            if (repeatTimer < 0 && (keys & 0x2000) != 0) {
                repeatTimer = 200;
                menu.softKey((short) 2);
            }
            // The full clear comes first, because the 3D scene and then the overlay are drawn over
            // it.
            Config.graphics.setColor(backgroundColor);
            Config.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            renderScene();
            drawOverlay();
            return;
        } else {
            // loads the level step by step; 0 means done
            final int progress = GameEngine.loadStep("/content/level/2.wb1", false);
            // Progress 0 builds the scene and returns without drawing, so the next call is the
            // first one that renders and reads keys.
            if (progress == 0) {
                initScene3d();
                return;
            }
            Config.graphics.setColor(0xffffff);
            Config.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            Config.graphics.setColor(0xcccccc);
            // Only orientation 0 draws the bar; other orientations show a plain white screen while
            // loading.
            switch (Config.orientation) {
                case 0:
                    // Bar width is half the screen minus progress scaled to that half. With
                    // screenWidth 240, loadTotal 10 and progress 4, integer steps left to right
                    // give 4*240/2/10 = 48, so the width is 120 - 48 = 72 px. The width grows
                    // toward 120 as progress falls to 0.
                    Config.graphics.fillRoundRect(Config.screenWidth / 4, Config.screenHeight / 2, (Config.screenWidth / 2) - progress * Config.screenWidth / 2 / GameEngine.loadTotal(), 4, 2, 2);
                    // The outline starts 2 px left of and above the bar and is 4 px wider than the
                    // full bar, framing it on every side.
                    Config.graphics.drawRoundRect(Config.screenWidth / 4 - 2, Config.screenHeight / 2 - 2, Config.screenWidth / 2 + 4, 8, 2, 2);
                    break;
            }

        }
    }

    /**
     * Draws the 2D layer over the rendered scene. It draws the white bands and the logo in
     * orientation 0, then overlay on page 16, and the menu last so it lies on top.
     */
    private void drawOverlay() {
        Config.graphics.setColor(0xffffff);
        switch (Config.orientation) {
            case 0:
                // The bottom band is 24 px high, enough to hold the corner keys placed 19 px above
                // the bottom edge.
                Config.graphics.fillRect(0, Config.screenHeight - 24, Config.screenWidth, 24);
                // The top band is logoHeight + 10 px high, leaving 5 px above and below the logo
                // drawn at y 5.
                Config.graphics.fillRect(0, 0, Config.screenWidth, Config.logoHeight + 10);
                Config.graphics.drawImage(logoImage, Config.screenWidth >> 1, 5, Graphics.TOP | Graphics.HCENTER);
                break;
        }
        if (menu.currentPage == 16) {
            overlay.draw();
        }
        menu.draw();
    }

    /**
     * Moves the car along the camera path, advances the route point, takes the engine's camera for
     * that point, and draws sky, terrain, marker and car before flushing the renderer.
     */
    private void renderScene() {
        // A full pass of the path takes 120000 ms, so a 40 ms frame adds about 0.00033.
        animPhase += elapsedTime / 120000f;
        // Once the phase passes 1 it restarts at 0 rather than keeping the remainder, so the
        // overshoot of that frame is dropped.
        if (animPhase > 1.0f) {
            animPhase = 0;
        }
        animState = GameEngine.cameraPath.sample(animPhase, animState);
        Game.car.transform.set(animState);
        Game.car.translate(0, 0, 0);
        // These take the old point here and are written again after advance, so by the end of the
        // method they hold the new point.
        posX = position.x;
        posZ = position.z;
        position = Game.route.advance(position);
        // The engine's camera for the advanced route point replaces the field and is set on the
        // renderer before anything is drawn.
        camera = GameEngine.cameraAt(position.x, position.z);
        Config.renderer.setCamera(camera);
        posX = position.x;
        posZ = position.z;
        // The sky is drawn only when the engine has one, and always before the terrain.
        if (GameEngine.sky != null) {
            Config.renderer.render(GameEngine.sky);
        }
        // The marker takes the route's orientation, then stands at the route x, the terrain height
        // at the route point, and the car's z.
        Game.marker.transform.set(Game.route.orientation);
        Game.marker.translate(0, 0, 0);
        Game.marker.setPosition(Game.route.getX(), GameEngine.terrain.heightAt(Game.route.getX(), Game.route.getZ()), Game.car.getZ());
        Game.marker.translate(0, 0, 0);
        GameEngine.terrain.render(camera, Config.renderer);
        Config.renderer.render(Game.marker);
        Config.renderer.render(Game.car);
        // The render calls above come before the bind. flush runs while Config.graphics is bound,
        // and the target is released before drawOverlay draws 2D on the same Graphics.
        Config.graphics3D.bindTarget(Config.graphics);
        Config.renderer.flush();
        Config.graphics3D.releaseTarget(Config.graphics);
    }

    /**
     * Clears the game and engine state and drops this scene's references. loaded is set to false
     * last, so the next update loads the level again.
     */
    public final void exit() {
        Game.reset();
        GameEngine.unloadLevel();
        scene = null;
        cameraController = null;
        camera = null;
        menu = null;
        logoImage = null;
        animState = null;
        position = null;
        rootGroup = null;
        titleBar = null;
        overlay = null;
        // Garbage collection is requested only after every reference has been set to null, so the
        // dropped images and scene objects can be reclaimed.
        System.gc();
        loaded = false;
    }

    /**
     * Sets paused, so update stops reading keys and drawing but keeps its clocks running, and
     * pauses the sound. resume undoes both.
     */
    public final void onHide() {
        paused = true;
        Config.sound.pause();
    }

    /**
     * Clears paused, so the next update reads keys and draws again, and resumes the sound.
     */
    public final void resume() {
        paused = false;
        Config.sound.resume();
    }


    /**
     * Static accessor that the anonymous actions use to reach menu. It reads the field each time
     * it is called, so it returns null once exit has run.
     */
    public static final Menu getMenu(MainMenuScreen mainMenuScreen) {
        return mainMenuScreen.menu;
    }

}
