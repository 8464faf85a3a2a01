/*
 * Runs one race on one level. enter loads the level file numbered trackIndex + 1, then builds the
 * follow camera, the vehicle, the HUD, the group icons and a three-page menu, and stops the music.
 * Each update call clears the screen, measures the frame's milliseconds, runs fixed 50 ms physics
 * steps once the countdown has passed, reacts to keys, renders the 3D view through updateCamera,
 * and then draws either the menu or the race overlay. The flags ended, awaiting and
 * pauseRequested, together with countdownMs and replay.finished, decide which path a frame takes.
 * After the finish, FIRE walks phase through the result screens, and finishSegment stores the best
 * time and picks the next scene; exit drops the level's references and restarts the music.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class LevelScene
extends BaseScene {
    /**
     * Set last in enter and cleared in exit. While it is false, update only clears the screen and
     * tracks frame time.
     */
    private boolean active;
    /**
     * When true, the countdown stops and no physics steps run, though the camera rig and scene
     * graph still update. The 0x4000 key, requestPause and FIRE on the paused screen set it; apart
     * from enter's reset, only the menu's text 85 button clears it.
     */
    private boolean ended;
    /**
     * True from enter until the first FIRE press. While it is set, drawOverlay neither counts down
     * nor draws the race HUD, and the play soft-key icon is shown.
     */
    private boolean waitingForStart;
    /**
     * The camera the terrain is rendered with and that the renderer is pointed at; it is either
     * mainCamera or Game.altCamera.
     */
    private Camera activeCamera;
    private Camera mainCamera;
    /**
     * Toggled by the 0x8000 key during phase 0 and reset to false whenever phase moves to 1.
     */
    private boolean useAltCamera;
    private Vehicle vehicle;
    private long frameTime;
    private long lastFrameTime;
    /**
     * Milliseconds between this update call and the previous one. The countdown, the race clock,
     * the cooldowns and the blink timer are all moved by it.
     */
    private long frameDelta;
    /**
     * Race clock in ms. It grows only while the race runs and the replay is not finished, so after
     * the finish it holds the final time used for best and run times.
     */
    private long raceTime;
    /**
     * Leftover milliseconds from earlier frames that have not yet been consumed by 50 ms physics
     * steps.
     */
    private long stepAccum;
    /**
     * Records the car's path against race time. Its finished flag marks the end of the race, and
     * its frames, kinds and progress feed the results screen and the segment bar.
     */
    private Replay replay;
    /**
     * Car position read after each render in updateCamera. update records and samples the value
     * from the previous frame's render, because updateCamera runs after the physics block.
     */
    private Point3 position;
    /**
     * Index 0 holds the GO image and indexes 1 to 3 hold the digits. drawOverlay picks index 3, 2,
     * 1 and then 0 as countdownMs falls past 3000, 2000 and 1000 toward 0.
     */
    private Image[] countdownImages;
    /**
     * Starts at 4000, giving four one-second stages. drawOverlay lowers it only after the start
     * press and while the race is not ended, and the race begins on the first update that sees it
     * below zero.
     */
    private long countdownMs;
    /**
     * Shared blink clock. The wrong-way sign, the record text and the phase 1 branch each count it
     * down and reset it to a positive value once it passes a negative bound.
     */
    private long blinkTimer;
    private Image pauseImage;
    private Image playImage;
    private Image wrongWayImage;
    /**
     * Most key actions require this to be below zero and then set it to 1000, so each such key
     * acts at most about once per second. It falls by frameDelta every frame, including while the
     * paused screen is up.
     */
    private long inputCooldown;
    /**
     * Distance covered per ms over the last five-frame sampling window, computed in updateCamera.
     */
    private float averageSpeed;
    /**
     * Exponentially smoothed copy of averageSpeed, shown on the speedometer by drawOverlay.
     */
    private float smoothedSpeed;
    /**
     * Frames left until the next speed sample. It starts at 0, so the first phase 0 frame samples
     * at once.
     */
    private int sampleCounter;
    /**
     * Milliseconds accumulated since the last speed sample; it is the divisor in averageSpeed.
     */
    private int sampleElapsed;
    /**
     * Car x and z at the last sample; updateCamera turns them into the displacement since then.
     */
    private int sampleX;
    private int sampleZ;
    private String title;
    /**
     * True while averageSpeed exceeds 0.1 units per ms. updateCamera refreshes it only in phase 0,
     * and phase 1 uses it to keep copying the position into sampleX and sampleZ.
     */
    private boolean moving;
    /**
     * Fill colour for each frame, chosen by GameEngine.theme in enter. For a theme outside 0 to 2
     * it keeps its previous value.
     */
    private int backgroundColor;
    private Hud hud;
    /**
     * Milliseconds until the next gear shift is allowed. A shift sets it to 100, and it drops by
     * frameDelta once per frame rather than once per step, so at most one shift happens in a
     * single frame.
     */
    private int tapCooldown;
    /**
     * Result-screen stage: 0 is racing and the first results, 2 the summary, 3 and 4 the group
     * icons, and 1 is set just before finishSegment. update advances it on FIRE, and drawOverlay
     * may jump it from 3 to 4.
     */
    public int phase;
    /**
     * The three icons are static and are built in enter only when gameMode is above 2, the only
     * case that reaches phases 3 and 4. exit sets them back to null.
     */
    private static IconItem firstIcon;
    private static IconItem secondIcon;
    private static IconItem thirdIcon;
    /**
     * Holds three pages in the order they are added: the pause actions, then buttonList2, then
     * buttonList3.
     */
    private Menu menu;
    /**
     * While true, update draws the menu instead of the race overlay and sends up, down and FIRE to
     * it. It is only ever set together with ended.
     */
    private boolean awaiting = false;
    /**
     * Set by requestPause. While it is set, update only counts down inputCooldown and draws the
     * paused screen.
     */
    private boolean pauseRequested = false;
    /**
     * One flag per countdown stage, so each stage's sound starts once however many frames the
     * stage lasts.
     */
    public boolean[] countdownSounded;
    /**
     * Key bitmask of the current update, kept so drawPaused can test FIRE without a parameter.
     */
    public int keys;
    /**
     * Holds the active camera and the follow rig. It is updated once per physics step while racing
     * in phase 0, and once per frame during the countdown or while the race is ended.
     */
    private SceneGraph sceneGraph;
    /**
     * Moves the camera after Game.root. Its update always runs just before the scene graph's.
     */
    private CameraRig cameraController;

    @Override
    public final void enter() {
        // Integer division: unlockedTracks 6 gives (6 + 1) / 4 = 1, and 7 gives 2.
        Config.unlockedGroups = (Config.unlockedTracks + 1) / 4;
        ((MainCanvas) Config.canvas).clearKeys();
        // Resetting every per-run value here means a second call to enter starts from the same
        // state as the first.
        this.phase = 0;
        this.ended = false;
        this.waitingForStart = true;
        this.useAltCamera = false;
        this.stepAccum = 0L;
        this.raceTime = 0L;
        this.frameDelta = 0L;
        this.sampleZ = 0;
        this.sampleX = 0;
        this.sampleElapsed = 0;
        this.sampleCounter = 0;
        this.averageSpeed = 0.0f;
        this.smoothedSpeed = 0.0f;
        this.blinkTimer = 0L;
        this.countdownMs = 4000L;
        // Both frame stamps start equal, so the first frameDelta covers only the time from here to
        // the first update.
        this.lastFrameTime = System.currentTimeMillis();
        this.frameTime = this.lastFrameTime;
        this.tapCooldown = 0;
        this.countdownSounded = new boolean[4];
        // The previous level is unloaded before the new file is read.
        GameEngine.unloadLevel();
        // Level files are numbered from 1 while trackIndex is zero-based.
        GameEngine.loadLevel("/content/level/" + (Config.trackIndex + 1) + ".wb1", false);
        Config.prepareLevel();
        Game.init(false);
        // Built from the freshly loaded trackData, so it must follow loadLevel.
        this.replay = new Replay(GameEngine.trackData);
        switch (GameEngine.theme) {
            case 0: {
                this.backgroundColor = 0xB2BEB6;
                break;
            }
            case 1: {
                this.backgroundColor = 0xB6B6A2;
                break;
            }
            case 2: {
                this.backgroundColor = 0xF2F2EE;
            }
        }
        this.title = GameEngine.levelName;
        this.title = this.title.toUpperCase();
        Config.font.stringWidth(this.title);
        this.position = new Point3();
        this.countdownImages = new Image[4];
        // An exception stops loading at the failing image and is ignored, which leaves that image
        // and every one after it null.
        try {
            this.countdownImages[0] = ImageLoader.loadImage("/content/interface/countdown_go.png");
            this.countdownImages[1] = ImageLoader.loadImage("/content/interface/countdown1.png");
            this.countdownImages[2] = ImageLoader.loadImage("/content/interface/countdown2.png");
            this.countdownImages[3] = ImageLoader.loadImage("/content/interface/countdown3.png");
            this.pauseImage = ImageLoader.loadImage("/content/interface/soft_pause.png");
            this.playImage = ImageLoader.loadImage("/content/interface/soft_play.png");
            this.wrongWayImage = ImageLoader.loadRawImage("/content/interface/wrongway.png");
        }
        catch (Exception e) {
        }
        this.mainCamera = Camera.create(Config.screenWidth, Config.screenHeight, 768, 100, 8192);
        this.activeCamera = this.mainCamera;
        // The camera and its follow rig go into one scene graph, so a single update call moves
        // both.
        this.sceneGraph = new SceneGraph("cameraScene");
        this.sceneGraph.add(this.activeCamera);
        this.cameraController = new FollowCameraRig(Game.root, this.activeCamera);
        this.sceneGraph.add(this.cameraController);
        // The camera starts 100 units above the start pose; the player is placed 50 units above it
        // below.
        this.activeCamera.setPosition((int)GameEngine.startPose[0], (int)GameEngine.startPose[1] + 100, (int)GameEngine.startPose[2]);
        Config.renderer.setCamera(this.activeCamera);
        // The vehicle gets the level terrain and is attached to the player before reset and
        // placement.
        this.vehicle = new Vehicle();
        this.vehicle.terrain = GameEngine.terrain;
        Game.player.setVehicle(this.vehicle);
        this.vehicle.reset();
        if (GameEngine.startPose != null) {
            // startPose[3] is in degrees; it is converted to 4096 units per turn and negated, so
            // 90 degrees gives -1024.
            Game.player.placeAt((int)GameEngine.startPose[0], (int)GameEngine.startPose[1] + 50, (int)GameEngine.startPose[2], -((int)(GameEngine.startPose[3] / 360.0f * 4096.0f)));
        } else {
            // Fixed placement used when the level supplies no start pose.
            Game.player.placeAt(7572, 400, 8358, 1024);
        }
        GameEngine.placePlayer(Game.root, Game.player);
        this.moving = false;
        TrackRenderer.reset();
        this.hud = new Hud(Config.screenWidth, Config.screenHeight, false);
        // Only modes above 2 get the group icons. Mode 6 uses text ids 72 and 73 for the first two
        // and other modes use 70 and 71, while all of them use 74 for the third.
        if (Config.gameMode > 2) {
            if (Config.gameMode == 6) {
                LevelScene.firstIcon = new IconItem(Config.graphics, Config.texts, 72, 10, 30, 30, Config.screenWidth, Config.screenHeight);
                LevelScene.secondIcon = new IconItem(Config.graphics, Config.texts, 73, 10, 30, 30, Config.screenWidth, Config.screenHeight);
            } else {
                LevelScene.firstIcon = new IconItem(Config.graphics, Config.texts, 70, 10, 30, 30, Config.screenWidth, Config.screenHeight);
                LevelScene.secondIcon = new IconItem(Config.graphics, Config.texts, 71, 10, 30, 30, Config.screenWidth, Config.screenHeight);
            }
            LevelScene.thirdIcon = new IconItem(Config.graphics, Config.texts, 74, 10, 30, 30, Config.screenWidth, Config.screenHeight);
            LevelScene.firstIcon.setButtonList(null);
            LevelScene.secondIcon.setButtonList(null);
            LevelScene.thirdIcon.setButtonList(null);
        }
        // Music is stopped for the race; exit starts it again if sound is still enabled.
        if (Config.sound.isPlaying()) {
            Config.sound.stop();
        }
        this.awaiting = false;
        this.menu = new Menu();
        ButtonList buttonList = new ButtonList();
        Widget buttonPanel = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel.add(new ActionButton(Config.texts, 5, Config.graphics, new CommandAction(this.menu, 1)));
        // Both branches pass the same toggle action and differ only in the order of text ids 6 and
        // 7, which is chosen from the sound setting at entry.
        if (Config.soundEnabled) {
            buttonPanel.add(new ToggleButton(Config.texts, 6, 7, Config.graphics, new Action(){

                @Override
                public final void apply() {
                    // Turning sound off also stops any playing music. Turning it on only sets the
                    // flag, and exit starts the music later.
                    if (Config.soundEnabled) {
                        Config.soundEnabled = false;
                        Config.sound.stop();
                        return;
                    }
                    Config.soundEnabled = true;
                }

                @Override
                public final boolean isEnabled() {
                    return true;
                }
            }));
        } else {
            buttonPanel.add(new ToggleButton(Config.texts, 7, 6, Config.graphics, new Action(){

                @Override
                public final void apply() {
                    if (Config.soundEnabled) {
                        Config.soundEnabled = false;
                        Config.sound.stop();
                        return;
                    }
                    Config.soundEnabled = true;
                }

                @Override
                public final boolean isEnabled() {
                    return true;
                }
            }));
        }
        buttonPanel.add(new ActionButton(Config.texts, 87, Config.graphics, new CommandAction(this.menu, 2)));
        buttonPanel.add(new ActionButton(Config.texts, 86, Config.graphics, new Action(){

            @Override
            public final void apply() {
                // A finished run keeps its best time, as on leaving from the results page.
                if (LevelScene.this.replay.finished && (Config.bestTimes[Config.trackIndex] == 0L || Config.bestTimes[Config.trackIndex] > raceTime)) {
                    Config.bestTimes[Config.trackIndex] = raceTime;
                }
                // Leaving this way shows scenes[0] without changing trackIndex.
                Config.app.setScene(Config.scenes[0]);
            }

            @Override
            public final boolean isEnabled() {
                return true;
            }
        }));
        // Clearing both flags restarts the countdown and physics and brings back the race overlay
        // instead of the menu.
        buttonPanel.add(new ActionButton(Config.texts, 85, Config.graphics, new Action(){

            @Override
            public final void apply() {
                LevelScene.this.ended = false;
                LevelScene.this.awaiting = false;
            }

            @Override
            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonList.add(buttonPanel);
        this.menu.addPage(buttonList);
        ButtonList buttonList2 = new ButtonList();
        Widget buttonPanel2 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel2.add(new ActionButton(Config.texts, 100, Config.graphics, new Action(){

            @Override
            public final void apply() {
                Config.app.exit();
            }

            @Override
            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel2.add(new ActionButton(Config.texts, 101, Config.graphics, new CommandAction(this.menu, 0)));
        // Text 99 is shown with an action that is never enabled and does nothing when applied.
        buttonPanel2.add(new ActionButton(Config.texts, 99, Config.graphics, new Action(){

            @Override
            public final void apply() {
            }

            @Override
            public final boolean isEnabled() {
                return false;
            }
        }, false));
        buttonList2.add(buttonPanel2);
        ButtonList buttonList3 = new ButtonList();
        Widget buttonPanel3 = new ButtonPanel(30, 10, Config.screenWidth, Config.screenHeight, Config.graphics);
        buttonPanel3.add(new ActionButton(Config.texts, 100, Config.graphics, new Action(){

            @Override
            public final void apply() {
                // Only a finished run writes a best time, and 0 in bestTimes means no time is
                // stored yet.
                if (LevelScene.this.replay.finished) {
                    if (Config.bestTimes[Config.trackIndex] == 0L || Config.bestTimes[Config.trackIndex] > raceTime) {
                        Config.bestTimes[Config.trackIndex] = raceTime;
                    }
                    // Every third level closes a group of three; indices trackIndex - 2 to
                    // trackIndex are valid because trackIndex + 1 is a multiple of 3, so
                    // trackIndex is at least 2.
                    if (Config.gameMode > 2 && (Config.trackIndex + 1) % 3 == 0) {
                        long groupTime = Config.runTimes[Config.trackIndex] + Config.runTimes[Config.trackIndex - 1] + Config.runTimes[Config.trackIndex - 2];
                        long groupTarget = Config.targetTimes[Config.trackIndex] + Config.targetTimes[Config.trackIndex - 1] + Config.targetTimes[Config.trackIndex - 2];
                        if (groupTime <= groupTarget) {
                            // A group whose summed run times are within the summed targets unlocks
                            // up to trackIndex + 3, never lowering the stored value.
                            Config.unlockedTracks = (short)Math.max(Config.unlockedTracks, Config.trackIndex + 3);
                        }
                    }
                }
                // scenes[1] is shown whether or not the run finished.
                Config.app.setScene(Config.scenes[1]);
            }

            @Override
            public final boolean isEnabled() {
                return true;
            }
        }));
        buttonPanel3.add(new ActionButton(Config.texts, 101, Config.graphics, new CommandAction(this.menu, 0)));
        buttonPanel3.add(new ActionButton(Config.texts, 99, Config.graphics, new Action(){

            @Override
            public final void apply() {
            }

            @Override
            public final boolean isEnabled() {
                return false;
            }
        }, false));
        buttonList3.add(buttonPanel3);
        // Pages are added in the order pause page, buttonList2, buttonList3, whatever order they
        // were built in.
        this.menu.addPage(buttonList2);
        this.menu.addPage(buttonList3);
        this.menu.open();
        // active is set last, so update skips all race logic until everything above exists.
        this.active = true;
    }

    @Override
    public final void exit() {
        // Game and level state are released before the scene's own references.
        Game.reset();
        GameEngine.unloadLevel();
        this.mainCamera = null;
        this.vehicle = null;
        this.replay = null;
        this.position = null;
        this.countdownImages = null;
        this.moving = false;
        this.hud = null;
        this.countdownSounded = null;
        this.wrongWayImage = null;
        this.pauseImage = null;
        this.playImage = null;
        // The static icons are cleared too; as static fields they would otherwise outlive the
        // scene.
        LevelScene.firstIcon = null;
        LevelScene.secondIcon = null;
        LevelScene.thirdIcon = null;
        this.menu = null;
        // Music restarts only when sound is enabled and nothing is already playing, mirroring the
        // stop in enter.
        if (!Config.sound.isPlaying() && Config.soundEnabled) {
            Config.sound.play();
        }
        // Asks the VM to collect the released level data.
        System.gc();
        this.active = false;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Stores the run as the best time when no best exists (0) or the run is faster, then picks the
     * next scene. Example: a best of 52000 and a raceTime of 49000 store 49000, while a best of
     * 45000 is kept.
     */
    private void finishSegment() {
        // trackIndex 11 always ends at scenes[1] whatever the mode, and trackIndex is not
        // advanced.
        if (Config.trackIndex == 11) {
            if (Config.bestTimes[Config.trackIndex] == 0L || Config.bestTimes[Config.trackIndex] > this.raceTime) {
                Config.bestTimes[Config.trackIndex] = this.raceTime;
            }
            Config.app.setScene(Config.scenes[1]);
            return;
        }
        if (Config.bestTimes[Config.trackIndex] == 0L || Config.bestTimes[Config.trackIndex] > this.raceTime) {
            Config.bestTimes[Config.trackIndex] = this.raceTime;
        }
        // Modes below 3 play a single level and always go to scenes[1].
        if (Config.gameMode < 3) {
            Config.app.setScene(Config.scenes[1]);
            return;
        }
        // In multi-level modes the scene moves to the next level; mode m covers the first (m - 2)
        // * 3 levels. For example, mode 4 ends after trackIndex reaches 6.
        ++Config.trackIndex;
        if (Config.trackIndex >= (Config.gameMode - 2) * 3) {
            Config.app.setScene(Config.scenes[1]);
            return;
        }
        // trackIndex already points at the next level when scenes[0] is shown.
        Config.app.setScene(Config.scenes[0]);
    }

    /**
     * Frame order: clear the screen, update timing, handle the early exits for an inactive scene,
     * a paused midlet and a pause request, then physics or a camera-only update, key handling,
     * render, and finally the menu or the overlay. A FIRE press that advances the result phase
     * returns before rendering, so that frame shows only the background.
     */
    @Override
    public final void update(int keys) {
        this.keys = keys;
        // The fill happens before any early return, so even an inactive or paused frame shows the
        // theme colour.
        Config.graphics.setColor(this.backgroundColor);
        Config.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        this.lastFrameTime = this.frameTime;
        this.frameTime = System.currentTimeMillis();
        this.frameDelta = this.frameTime - this.lastFrameTime;
        if (Config.midlet.paused) {
            this.lastFrameTime = this.frameTime;
        }
        if (Config.wasShown) {
            Config.wasShown = false;
        }
        if (!this.active) return;
        if (Config.midlet.paused) return;
        // The paused screen is drawn straight over the background fill; no 3D render happens while
        // it is up.
        if (this.pauseRequested) {
            this.inputCooldown -= this.frameDelta;
            this.drawPaused();
            return;
        }
        // Racing needs the countdown below zero and the race not ended. Otherwise only the camera
        // rig and scene graph move, so the view stays live during the countdown.
        if (!this.ended && this.countdownMs < 0L) {
            if (!this.replay.finished) {
                this.raceTime += this.frameDelta;
                // Records the position from the previous frame's render, since updateCamera
                // refreshes position later in this call.
                this.replay.record(this.position.x, this.position.z, this.raceTime);
            }
            if (this.phase == 0) {
                // physics runs in fixed 50 ms steps
                int count = Math.max((int)(this.frameDelta + this.stepAccum) / 50, 0) & 7;
                // Example: a frameDelta of 120 with stepAccum 0 gives 2 steps and leaves 20. A
                // next frameDelta of 35 gives (35 + 20) / 50 = 1 step and leaves 5.
                this.stepAccum += this.frameDelta - count * 50;
                this.tapCooldown = (int)(this.tapCooldown - this.frameDelta);
                int i = 0;
                while (i < count) {
                    // Controls act only before the finish. Afterwards the steps still run, and the
                    // end of the loop halts the player.
                    if (!this.replay.finished) {
                        if ((keys & Config.keyLeft) != 0) {
                            Game.player.steerLeft(50L);
                        }
                        if ((keys & Config.keyRight) != 0) {
                            Game.player.steerRight(50L);
                        }
                        // Manual gears: up or accelerateAlt shifts up, down or brakeAlt shifts
                        // down, and this branch makes no throttle or brake calls.
                        if (InputConfig.manualGears) {
                            if (((keys & Config.keyUp) != 0 || (keys & Config.keyAccelerateAlt) != 0) && this.tapCooldown < 0) {
                                Game.player.shiftUp();
                                this.tapCooldown = 100;
                            }
                            if (((keys & Config.keyDown) != 0 || (keys & Config.keyBrakeAlt) != 0) && this.tapCooldown < 0) {
                                Game.player.shiftDown();
                                this.tapCooldown = 100;
                            }
                        } else if (InputConfig.mixedControls) {
                            if ((keys & Config.keyUp) != 0 && this.tapCooldown < 0) {
                                Game.player.shiftUp();
                                this.tapCooldown = 100;
                            }
                            if ((keys & Config.keyDown) != 0 && this.tapCooldown < 0) {
                                Game.player.shiftDown();
                                this.tapCooldown = 100;
                            }
                            if ((keys & Config.keyAccelerate) != 0 || (keys & Config.keyAccelerateAlt) != 0) {
                                Game.player.accelerate(50L);
                            }
                        } else if ((keys & Config.keyUp) != 0 || (keys & Config.keyAccelerate) != 0 || (keys & Config.keyAccelerateAlt) != 0) {
                            if (this.tapCooldown < 0) {
                                Game.player.accelerate(50L);
                            }
                        } else if (((keys & Config.keyDown) != 0 || (keys & Config.keyBrake) != 0 || (keys & Config.keyBrakeAlt) != 0) && this.tapCooldown < 0) {
                            Game.player.brake(50L);
                        }
                    }
                    ++i;
                    // The gauge reads the player before this step advances it.
                    this.hud.gaugeValue = Game.player.getGaugeValue();
                    // Player, vehicle, rig and scene graph advance in that order once per 50 ms
                    // step.
                    Game.player.step(50L);
                    this.vehicle.update(50L);
                    this.cameraController.update();
                    this.sceneGraph.update(false);
                    // Each step after the replay finishes halts the player.
                    if (!this.replay.finished) continue;
                    Game.player.stop();
                }
                // runTimes feeds the three-level group totals. After the finish raceTime stops
                // growing, so the repeated writes keep the final time.
                if (this.replay.finished && Config.gameMode > 2) {
                    Config.runTimes[Config.trackIndex] = this.raceTime;
                }
            } else if (this.phase == 1 && this.moving) {
                this.sampleX = this.position.x;
                this.sampleZ = this.position.z;
            }
        } else {
            this.cameraController.update();
            this.sceneGraph.update(false);
        }
        this.inputCooldown -= this.frameDelta;
        if ((keys & 0x2000) != 0 && this.inputCooldown < 0L) {
            if (this.replay.finished && this.phase > 0 && Config.replaysEnabled && Config.gameMode < 3) {
                this.inputCooldown = 1000L;
            }
        }
        // This key ends the race and opens the menu. The cooldown is reset even when the race had
        // already ended.
        if ((keys & 0x4000) != 0 && this.inputCooldown < 0L) {
            this.inputCooldown = 1000L;
            if (!this.ended) {
                this.ended = true;
                this.awaiting = true;
            }
        }
        // The first FIRE starts the countdown. After the finish, with the menu closed, FIRE
        // advances the result phases.
        if ((keys & GameCanvas.FIRE_PRESSED) != 0 && this.inputCooldown < 0L) {
            if (this.waitingForStart && !this.ended) {
                this.waitingForStart = false;
                this.inputCooldown = 1000L;
            } else if (this.replay.finished && !this.awaiting) {
                // Modes up to 2 go straight from the results to finishSegment. Returning skips
                // rendering for this frame.
                if (this.phase != 1) {
                    if (Config.gameMode <= 2) {
                        this.phase = 1;
                        this.useAltCamera = false;
                        this.activeCamera = this.mainCamera;
                        this.finishSegment();
                        return;
                    }
                    // At the third level of a group (trackIndex 2, 5, 8 and so on), FIRE steps
                    // phase 0 to 2 with the unlock check, then 2 to 3, then 3 to 4 except in mode
                    // 6. From phase 4, or from phase 3 in mode 6, it calls finishSegment; other
                    // levels finish at once.
                    if ((Config.trackIndex + 1) % 3 == 0) {
                        if (this.phase == 0) {
                            long groupTime = Config.runTimes[Config.trackIndex] + Config.runTimes[Config.trackIndex - 1] + Config.runTimes[Config.trackIndex - 2];
                            long groupTarget = Config.targetTimes[Config.trackIndex] + Config.targetTimes[Config.trackIndex - 1] + Config.targetTimes[Config.trackIndex - 2];
                            if (groupTime <= groupTarget) {
                                Config.unlockedTracks = (short)Math.max(Config.unlockedTracks, Config.trackIndex + 3);
                            }
                            this.phase = 2;
                        } else if (this.phase == 2) {
                            this.phase = 3;
                        } else if (this.phase == 3 && Config.gameMode != 6) {
                            this.phase = 4;
                        } else {
                            this.phase = 1;
                            this.useAltCamera = false;
                            this.activeCamera = this.mainCamera;
                            this.finishSegment();
                            return;
                        }
                    } else {
                        this.phase = 1;
                        this.useAltCamera = false;
                        this.activeCamera = this.mainCamera;
                        this.finishSegment();
                        return;
                    }
                }
                // Each phase step waits a second before the next FIRE counts, and the return skips
                // rendering this frame.
                this.inputCooldown = 1000L;
                return;
            }
        }
        // Menu navigation shares the one-second cooldown with the other keys.
        if (this.awaiting) {
            if ((keys & Config.keyDown) != 0 && this.inputCooldown < 0L) {
                this.menu.moveDown();
                this.inputCooldown = 1000L;
            }
            if ((keys & Config.keyUp) != 0 && this.inputCooldown < 0L) {
                this.menu.moveUp();
                this.inputCooldown = 1000L;
            }
        }
        // The camera switch works only during phase 0, and the renderer is pointed at the new
        // camera at once.
        if ((keys & 0x8000) != 0 && this.inputCooldown < 0L && this.phase == 0) {
            this.inputCooldown = 1000L;
            this.useAltCamera = !this.useAltCamera;
            if (this.useAltCamera) {
                this.activeCamera = Game.altCamera;
            } else {
                this.activeCamera = this.mainCamera;
            }
            Config.renderer.setCamera(this.activeCamera);
        }
        // Runs on every frame that gets this far, including the countdown and frames with the menu
        // open.
        this.updateCamera();
        // Orientation 0 paints a black screen with white bands of 24 px at the bottom and
        // logoHeight + 10 at the top. Orientations 1 and 2 draw the same two bands along the side
        // edges in whatever colour is current.
        if (this.awaiting) {
            switch (Config.orientation) {
                case 0: {
                    Config.graphics.setColor(0);
                    Config.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                    Config.graphics.setColor(0xFFFFFF);
                    Config.graphics.fillRect(0, Config.screenHeight - 24, Config.screenWidth, 24);
                    Config.graphics.fillRect(0, 0, Config.screenWidth, Config.logoHeight + 10);
                    break;
                }
                case 1: {
                    Config.graphics.fillRect(Config.screenWidth - Config.logoHeight - 10, 0, Config.logoHeight + 10, Config.screenHeight);
                    Config.graphics.fillRect(0, 0, 24, Config.screenHeight);
                    break;
                }
                case 2: {
                    Config.graphics.fillRect(0, 0, Config.logoHeight + 10, Config.screenHeight);
                    Config.graphics.fillRect(Config.screenWidth - 24, 0, 24, Config.screenHeight);
                }
            }
            this.menu.draw();
        } else {
            this.drawOverlay();
        }
        // While the menu is open, the FIRE branch above does nothing because ended is also set, so
        // FIRE reaches the menu here.
        if ((keys & GameCanvas.FIRE_PRESSED) != 0 && this.awaiting && this.inputCooldown < 0L) {
            this.inputCooldown = 1000L;
            this.menu.select();
        }
    }

    /**
     * This renders the frame and then samples the car's position. It runs every frame, including
     * the countdown, so the scene is visible before the race starts.
     */
    private void updateCamera() {
        Game.marker.transform.set(Game.car.transform);
        // The shadow copies the car's orientation and then clears its rotation, and it sits on
        // the terrain height under the car.
        Game.marker.setRotation(0, 0, 0);
        Game.marker.setPosition(Game.car.getX(), GameEngine.terrain.heightAt(Game.car.getX(), Game.car.getZ()), Game.car.getZ());
        // The sky is optional and is handed to the renderer first.
        if (GameEngine.sky != null) {
            Config.renderer.render(GameEngine.sky);
        }
        // Sky, terrain, marker and car go to the renderer in that order. flush runs only while
        // Graphics3D is bound to the 2D graphics, so the 3D image lands over the background fill
        // and under the overlay drawn afterwards.
        GameEngine.terrain.render(this.activeCamera, Config.renderer);
        Config.renderer.render(Game.marker);
        Config.renderer.render(Game.car);
        Config.graphics3D.bindTarget(Config.graphics);
        Config.renderer.flush();
        Config.graphics3D.releaseTarget(Config.graphics);
        // Read after rendering; the next update's replay record and the sampling below use this
        // value.
        this.position = Game.car.getPosition();
        // The counter starts at 0, so the first phase 0 frame samples, and after that every fifth
        // frame does. Example: a displacement of 30 and 40 over 100 ms gives sqrt(900 + 1600) =
        // 50, so averageSpeed is 0.5 and the car counts as moving.
        if (this.phase == 0) {
            this.sampleElapsed = (int)(this.sampleElapsed + this.frameDelta);
            --this.sampleCounter;
            if (this.sampleCounter < 0) {
                this.sampleCounter = 4;
                // sampleX and sampleZ become old minus new position, a displacement whose sign
                // does not affect its length.
                this.sampleX -= this.position.x;
                this.sampleZ -= this.position.z;
                this.averageSpeed = (float)Math.sqrt((float)(this.sampleX * this.sampleX + this.sampleZ * this.sampleZ)) / (float)this.sampleElapsed;
                this.sampleX = this.position.x;
                this.sampleZ = this.position.z;
                this.sampleElapsed = 0;
            }
            if (this.averageSpeed > 0.1f) {
                this.moving = true;
            } else {
                this.moving = false;
            }
        }
    }

    /**
     * Draws the play soft-key icon at the bottom centre and text 102 at the centre, both rotated
     * for orientations 1 and 2, then handles FIRE for this screen.
     */
    private void drawPaused() {
        switch (Config.orientation) {
            case 0: {
                Config.graphics.drawImage(this.playImage, Config.screenWidth >> 1, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
            case 1: {
                Config.graphics.drawRegion(this.playImage, 0, 0, this.playImage.getWidth(), this.playImage.getHeight(), Sprite.TRANS_ROT90, Config.screenWidth >> 1, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
            case 2: {
                Config.graphics.drawRegion(this.playImage, 0, 0, this.playImage.getWidth(), this.playImage.getHeight(), Sprite.TRANS_ROT270, Config.screenWidth >> 1, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        TextRenderer.setFont(4);
        switch (Config.orientation) {
            case 0: {
                // Text is centred by subtracting half its width along the axis it runs in, which
                // is y for the rotated orientations.
                TextRenderer.drawString(Config.texts.get(102), Config.screenWidth / 2 - TextRenderer.stringWidth(Config.texts.get(102)) / 2, Config.screenHeight / 2);
                break;
            }
            case 1: {
                TextRenderer.drawStringRot90(Config.texts.get(102), Config.screenWidth / 2, Config.screenHeight / 2 - TextRenderer.stringWidth(Config.texts.get(102)) / 2);
                break;
            }
            case 2: {
                TextRenderer.drawStringRot270(Config.texts.get(102), Config.screenWidth / 2, Config.screenHeight / 2 + TextRenderer.stringWidth(Config.texts.get(102)) / 2);
            }
        }
        // Confirming from the pause overlay keeps the race ended and clears the pause request,
        // which leaves the menu visible because awaiting is still set.
        if ((this.keys & GameCanvas.FIRE_PRESSED) != 0 && this.inputCooldown < 0L) {
            this.inputCooldown = 1000L;
            this.ended = true;
            this.pauseRequested = false;
        }
    }

    /**
     * Draws the 2D layer for the current phase, then the countdown, the wrong-way sign, the
     * soft-key icons, the record text and the track image, each under its own condition.
     */
    private void drawOverlay() {
        if (this.phase == 0) {
            // After the finish, phase 0 shows the replay's results; before the start press,
            // nothing race-related is drawn here.
            if (this.replay.finished) {
                TrackRenderer.drawResults(this.replay.frames, this.replay.kinds, this.raceTime);
            } else if (!this.waitingForStart) {
                TrackRenderer.drawTime(this.raceTime);
                TrackRenderer.drawStatus();
                // Moves the displayed speed a quarter of the way to averageSpeed each frame;
                // starting from 0 toward 0.8 it shows 0.2, then 0.35.
                this.smoothedSpeed = this.averageSpeed + (this.smoothedSpeed - this.averageSpeed) * 0.75f;
                this.hud.draw(Config.graphics);
                // Speed in units per ms times 60, so 0.5 displays as 30.
                TrackRenderer.drawSpeedometer((int)(this.smoothedSpeed * 60.0f), Game.player.getGear());
                // Segment bar 64 px long: each replay kind gets 64 / length px, so 5 kinds give 12
                // px each and a 60 px bar. Kinds 0, 1 and 2 are grey, blue and red, and any other
                // value keeps the previous colour.
                for (int i = 0; i < this.replay.kinds.length; ++i) {
                    switch (this.replay.kinds[i]) {
                        case 0: {
                            Config.graphics.setColor(TrackRenderer.GREY);
                            break;
                        }
                        case 1: {
                            Config.graphics.setColor(TrackRenderer.BLUE);
                            break;
                        }
                        case 2: {
                            Config.graphics.setColor(TrackRenderer.RED);
                        }
                    }
                    switch (Config.orientation) {
                        case 0: {
                            Config.graphics.fillRect(Config.screenWidth - 70 + i * (64 / this.replay.kinds.length), 25, 64 / this.replay.kinds.length, 4);
                            Config.graphics.setColor(0);
                            Config.graphics.drawRect(Config.screenWidth - 70 + i * (64 / this.replay.kinds.length), 25, 64 / this.replay.kinds.length, 4);
                            Config.graphics.setColor(0xFF0000);
                            // The red 4 px marker sits progress() px along the bar.
                            Config.graphics.fillRect(Config.screenWidth - 70 + this.replay.progress(), 25, 4, 4);
                            break;
                        }
                        case 1: {
                            Config.graphics.fillRect(Config.screenWidth - 29, Config.screenHeight - 70 + i * (64 / this.replay.kinds.length), 4, 64 / this.replay.kinds.length);
                            Config.graphics.setColor(0);
                            Config.graphics.drawRect(Config.screenWidth - 29, Config.screenHeight - 70 + i * (64 / this.replay.kinds.length), 4, 64 / this.replay.kinds.length);
                            Config.graphics.setColor(0xFF0000);
                            Config.graphics.fillRect(Config.screenWidth - 29, Config.screenHeight - 70 + this.replay.progress(), 4, 4);
                            break;
                        }
                        case 2: {
                            // Orientation 2 runs the bar upward from y = 70, with slice i spanning
                            // 70 - (i + 1) * width to 70 - i * width.
                            Config.graphics.fillRect(25, 70 - (i + 1) * (64 / this.replay.kinds.length), 4, 64 / this.replay.kinds.length);
                            Config.graphics.setColor(0);
                            Config.graphics.drawRect(25, 70 - (i + 1) * (64 / this.replay.kinds.length), 4, 64 / this.replay.kinds.length);
                            Config.graphics.setColor(0xFF0000);
                            Config.graphics.fillRect(25, 70 - this.replay.progress(), 4, 4);
                        }
                    }
                }
            }
        } else if (this.phase == 2) {
            TrackRenderer.drawSummary();
        } else if (this.phase == 3) {
            long groupTime = Config.runTimes[Config.trackIndex] + Config.runTimes[Config.trackIndex - 1] + Config.runTimes[Config.trackIndex - 2];
            long groupTarget = Config.targetTimes[Config.trackIndex] + Config.targetTimes[Config.trackIndex - 1] + Config.targetTimes[Config.trackIndex - 2];
            if (groupTime <= groupTarget) {
                LevelScene.firstIcon.draw();
            } else {
                this.phase = 4;
                LevelScene.thirdIcon.draw();
            }
        } else if (this.phase == 4) {
            long groupTime = Config.runTimes[Config.trackIndex] + Config.runTimes[Config.trackIndex - 1] + Config.runTimes[Config.trackIndex - 2];
            long groupTarget = Config.targetTimes[Config.trackIndex] + Config.targetTimes[Config.trackIndex - 1] + Config.targetTimes[Config.trackIndex - 2];
            // Phase 4 shows the second icon when the group target is met and the third otherwise.
            if (groupTime <= groupTarget) {
                LevelScene.secondIcon.draw();
            } else {
                LevelScene.thirdIcon.draw();
            }
        } else {
            // Phase 1 only runs the blink clock between 500 and -500.
            if (this.blinkTimer < -500L) {
                this.blinkTimer = 500L;
            }
            this.blinkTimer -= this.frameDelta;
        }
        // The countdown advances here, during drawing, and only after the start press; update
        // starts the race when it reads a value below zero. At exactly 0 no image is drawn and the
        // race waits one more frame. Example: with 40 ms frames, 4000 becomes 3960, which shows
        // image 3 and plays its sound once.
        if (!this.waitingForStart) {
            if (!this.ended) {
                this.countdownMs -= this.frameDelta;
            }
            if (this.countdownMs > 3000L) {
                if (!this.countdownSounded[0] && Config.soundEnabled) {
                    this.countdownSounded[0] = true;
                    Config.sound.play(2);
                }
                // For the rotated orientations, the image's width and height swap roles in the
                // centring because the drawn region is turned 90 degrees.
                switch (Config.orientation) {
                    case 0: {
                        Config.graphics.drawImage(this.countdownImages[3], (Config.screenWidth >> 1) - (this.countdownImages[3].getWidth() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[3].getHeight() >> 1), 0);
                        break;
                    }
                    case 1: {
                        Config.graphics.drawRegion(this.countdownImages[3], 0, 0, this.countdownImages[3].getWidth(), this.countdownImages[3].getHeight(), Sprite.TRANS_ROT90, (Config.screenWidth >> 1) - (this.countdownImages[3].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[3].getWidth() >> 1), 0);
                        break;
                    }
                    case 2: {
                        Config.graphics.drawRegion(this.countdownImages[3], 0, 0, this.countdownImages[3].getWidth(), this.countdownImages[3].getHeight(), Sprite.TRANS_ROT270, (Config.screenWidth >> 1) - (this.countdownImages[3].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[3].getWidth() >> 1), 0);
                    }
                }
            } else if (this.countdownMs > 2000L) {
                if (!this.countdownSounded[1] && Config.soundEnabled) {
                    this.countdownSounded[1] = true;
                    Config.sound.play(1);
                }
                switch (Config.orientation) {
                    case 0: {
                        Config.graphics.drawImage(this.countdownImages[2], (Config.screenWidth >> 1) - (this.countdownImages[2].getWidth() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[2].getHeight() >> 1), 0);
                        break;
                    }
                    case 1: {
                        Config.graphics.drawRegion(this.countdownImages[2], 0, 0, this.countdownImages[2].getWidth(), this.countdownImages[2].getHeight(), Sprite.TRANS_ROT90, (Config.screenWidth >> 1) - (this.countdownImages[2].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[2].getWidth() >> 1), 0);
                        break;
                    }
                    case 2: {
                        Config.graphics.drawRegion(this.countdownImages[2], 0, 0, this.countdownImages[2].getWidth(), this.countdownImages[2].getHeight(), Sprite.TRANS_ROT270, (Config.screenWidth >> 1) - (this.countdownImages[2].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[2].getWidth() >> 1), 0);
                    }
                }
            } else if (this.countdownMs > 1000L) {
                if (!this.countdownSounded[2] && Config.soundEnabled) {
                    this.countdownSounded[2] = true;
                    Config.sound.play(0);
                }
                switch (Config.orientation) {
                    case 0: {
                        Config.graphics.drawImage(this.countdownImages[1], (Config.screenWidth >> 1) - (this.countdownImages[1].getWidth() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[1].getHeight() >> 1), 0);
                        break;
                    }
                    case 1: {
                        Config.graphics.drawRegion(this.countdownImages[1], 0, 0, this.countdownImages[1].getWidth(), this.countdownImages[1].getHeight(), Sprite.TRANS_ROT90, (Config.screenWidth >> 1) - (this.countdownImages[1].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[1].getWidth() >> 1), 0);
                        break;
                    }
                    case 2: {
                        Config.graphics.drawRegion(this.countdownImages[1], 0, 0, this.countdownImages[1].getWidth(), this.countdownImages[1].getHeight(), Sprite.TRANS_ROT270, (Config.screenWidth >> 1) - (this.countdownImages[1].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[1].getWidth() >> 1), 0);
                    }
                }
            } else if (this.countdownMs > 0L) {
                if (!this.countdownSounded[3] && Config.soundEnabled) {
                    this.countdownSounded[3] = true;
                    Config.sound.play(12);
                }
                switch (Config.orientation) {
                    case 0: {
                        Config.graphics.drawImage(this.countdownImages[0], (Config.screenWidth >> 1) - (this.countdownImages[0].getWidth() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[0].getHeight() >> 1), 0);
                        break;
                    }
                    case 1: {
                        Config.graphics.drawRegion(this.countdownImages[0], 0, 0, this.countdownImages[0].getWidth(), this.countdownImages[0].getHeight(), Sprite.TRANS_ROT90, (Config.screenWidth >> 1) - (this.countdownImages[0].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[0].getWidth() >> 1), 0);
                        break;
                    }
                    case 2: {
                        Config.graphics.drawRegion(this.countdownImages[0], 0, 0, this.countdownImages[0].getWidth(), this.countdownImages[0].getHeight(), Sprite.TRANS_ROT270, (Config.screenWidth >> 1) - (this.countdownImages[0].getHeight() >> 1), (Config.screenHeight >> 1) - (this.countdownImages[0].getWidth() >> 1), 0);
                    }
                }
            }
        }
        // While driving the wrong way before the finish, the sign shows whenever blinkTimer is
        // below zero. The timer resets to 400 once it falls under -400, so the sign is visible for
        // about 400 ms of every 800.
        if (!(Game.player.rightWay || this.replay.finished)) {
            this.blinkTimer -= this.frameDelta;
            if (this.blinkTimer < 0L) {
                switch (Config.orientation) {
                    case 0: {
                        Config.graphics.drawImage(this.wrongWayImage, (Config.screenWidth >> 1) - (this.wrongWayImage.getWidth() >> 1), 0, 0);
                        break;
                    }
                    case 1: {
                        Config.graphics.drawRegion(this.wrongWayImage, 0, 0, this.wrongWayImage.getWidth(), this.wrongWayImage.getHeight(), Sprite.TRANS_ROT90, Config.screenWidth - this.wrongWayImage.getHeight(), (Config.screenHeight >> 1) - (this.wrongWayImage.getWidth() >> 1), 0);
                        break;
                    }
                    case 2: {
                        Config.graphics.drawRegion(this.wrongWayImage, 0, 0, this.wrongWayImage.getWidth(), this.wrongWayImage.getHeight(), Sprite.TRANS_ROT270, 0, (Config.screenHeight >> 1) - (this.wrongWayImage.getWidth() >> 1), 0);
                    }
                }
            }
            if (this.blinkTimer < -400L) {
                this.blinkTimer = 400L;
            }
        }
        // The play icon appears only before the start press or after the finish; the pause icon is
        // always drawn at the bottom left.
        switch (Config.orientation) {
            case 0: {
                if (this.replay.finished || this.waitingForStart) {
                    Config.graphics.drawImage(this.playImage, Config.screenWidth >> 1, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
                }
                Config.graphics.drawImage(this.pauseImage, 5, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                break;
            }
            case 1: {
                if (this.replay.finished || this.waitingForStart) {
                    Config.graphics.drawRegion(this.playImage, 0, 0, this.playImage.getWidth(), this.playImage.getHeight(), Sprite.TRANS_ROT90, Config.screenWidth >> 1, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
                }
                Config.graphics.drawRegion(this.pauseImage, 0, 0, this.pauseImage.getWidth(), this.pauseImage.getHeight(), Sprite.TRANS_ROT90, 5, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                break;
            }
            case 2: {
                if (this.replay.finished || this.waitingForStart) {
                    Config.graphics.drawRegion(this.playImage, 0, 0, this.playImage.getWidth(), this.playImage.getHeight(), Sprite.TRANS_ROT270, Config.screenWidth >> 1, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
                }
                Config.graphics.drawRegion(this.pauseImage, 0, 0, this.pauseImage.getWidth(), this.pauseImage.getHeight(), Sprite.TRANS_ROT270, 5, Config.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        // Record text 88 blinks on the results screen when raceTime beats the stored best, or no
        // best is stored, and is within the target time. bestTimes is written only when the scene
        // is left, so this compares against the earlier best. Example: with a best of 52000 and a
        // target of 50000, a raceTime of 49000 shows it and 51000 does not.
        if (this.replay.finished && this.phase == 0) {
            this.blinkTimer -= this.frameDelta;
            if (this.blinkTimer < 0L && (Config.bestTimes[Config.trackIndex] == 0L || Config.bestTimes[Config.trackIndex] > this.raceTime) && Config.targetTimes[Config.trackIndex] >= this.raceTime) {
                TextRenderer.setFont(4);
                switch (Config.orientation) {
                    case 0: {
                        TextRenderer.drawString(Config.texts.get(88), 3, 0);
                        break;
                    }
                    case 1: {
                        TextRenderer.drawStringRot90(Config.texts.get(88), Config.screenWidth - 10, 0);
                        break;
                    }
                    case 2: {
                        TextRenderer.drawStringRot270(Config.texts.get(88), 0, Config.screenHeight - 10);
                    }
                }
            }
            if (this.blinkTimer < -500L) {
                this.blinkTimer = 500L;
            }
        }
        // The image for the car's position is drawn only while racing in the right direction, and
        // a null from imageAt draws nothing.
        if (this.replay.finished || !Game.player.rightWay) return;
        Image image = GameEngine.imageAt(this.position.x, this.position.z);
        if (image == null) return;
        switch (Config.orientation) {
            case 0: {
                Config.graphics.drawImage(image, (Config.screenWidth >> 1) - (image.getWidth() >> 1), ImageLoader.scaleY(20), 0);
                return;
            }
            case 1: {
                Config.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90, Config.screenWidth - image.getHeight() - ImageLoader.scaleX(20), (Config.screenHeight >> 1) - (image.getWidth() >> 1), 0);
                return;
            }
            case 2: {
                Config.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT270, ImageLoader.scaleX(20), (Config.screenHeight >> 1) - (image.getWidth() >> 1), 0);
            }
        }
    }

    /**
     * Sets all three flags at once, so physics and the countdown stop on the next update and the
     * menu, not the overlay, follows the paused screen.
     */
    public final void requestPause() {
        this.pauseRequested = true;
        this.ended = true;
        this.awaiting = true;
    }

    /**
     * Nothing is done on hide; level resources are released only in exit.
     */
    @Override
    public final void onHide() {
    }

}
