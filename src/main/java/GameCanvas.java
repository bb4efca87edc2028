/*
 * Runs a side-scrolling shooter on a MIDP Canvas. run calls initialize once, which loads sounds,
 * images and the saved settings while drawing a logo and a progress bar, and then calls tick in a
 * loop; each tick updates the player, enemies, shots, lifts, pickups and explosions, repaints
 * synchronously and sleeps toward 76 ms per frame. Key callbacks only set held-key flags or menu
 * state, which tick and the menu handlers read later, so input and game logic meet through fields
 * rather than direct calls. World state lives in parallel arrays indexed by slot: objects, lifts
 * and doors are sized by loadMap from /maps.bin, shots and pickups are fixed at 20 and explosions
 * at 6, and a 10-entry list of objects near the view is what the per-frame object loops walk.
 * renderFrame picks the screen from flags and screenId in a fixed priority, and scores, progress
 * and settings are kept in one record by saveGame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
   /**
    * Screen size in pixels, set from getWidth and getHeight at construction and again whenever
    * sizeChanged is called.
    */
   public int screenHeight;
   public int screenWidth;
   /**
    * Height of the view used when pinning the camera. tick keeps scrollY at mapHeightTiles * 16
    * minus this value, so the bottom row of the map sits on the bottom edge of the screen.
    */
   public int mapHeightPx;
   /**
    * Number of tile columns drawn each frame. movePlayer also uses it for the right scroll limit,
    * (mapWidthTiles - visibleTilesX) * 16.
    */
   public int visibleTilesX;
   public int visibleTilesY;
   private Thread gameThread;
   /**
    * Width of the loading bar, seven eighths of the screen width: 154 px on a 176 px screen.
    */
   public int loadBarWidth;
   /**
    * Packed resource file. Images come from loadImage and loadImages, and raw sound bytes from
    * readEntry.
    */
   private ResourcePack resources = new ResourcePack("/res.pak");
   /**
    * Time in milliseconds when playSound last passed an effect to startSound; playSound drops any
    * request made within 300 ms of it.
    */
   private long lastSoundTime = 0L;
   /**
    * Set when the final level is won. finishNameEntry then records the score and starts a fresh
    * game, so the saved progress restarts from level 0.
    */
   private boolean pendingGameReset = false;
   /**
    * Index of the story line shown for the current level; keyPressed advances it by one line per
    * key while showingStory is set.
    */
   private int storyLineIndex = 0;
   /**
    * Frame on which a type 7, 12, 13 or 14 object last took damage. drawHealthBar draws the bar
    * red only on that exact frame, which gives a one-frame flash.
    */
   private long lastHitFrame = 0L;
   /**
    * Set by endLevel. While it is set, damagePlayer ignores hits and showMessage ignores new text,
    * and tick turns it into the level complete page once the end message has been up for 30
    * frames.
    */
   private boolean levelEndPending = false;
   private boolean playerDead = false;
   /**
    * Step into Bank.deathSequence while playerDead is set. tick advances it once per frame and
    * sets gameOver when it reaches the length of the sequence.
    */
   private int deathStep = 0;
   /**
    * Only one rocket exists at a time, launched by a type 7 object. rocketTargetY is the world y
    * it steers toward, rocketStartTime the frame it was launched, and rocketFrame toggles between
    * 0 and 1 each tick for a two-frame sprite.
    */
   private boolean rocketActive = false;
   private int rocketX = 0;
   private int rocketY = 0;
   private int rocketTargetY = 0;
   private long rocketStartTime = 0L;
   private int rocketFrame = 0;
   /**
    * Horizontal gap in world pixels that a type 7 object keeps from the player. It moves right
    * while nearer than ed209NearDistance, moves left while farther than ed209FarDistance, and
    * idles in between.
    */
   private int ed209NearDistance = 48;
   private int ed209FarDistance = 64;
   /**
    * Loading bar progress from 0 to 100. setLoadProgress, its only setter here, clamps it to that
    * range.
    */
   private int loadProgress = 0;
   /**
    * Index into Bank.badgeSequence for the animated cursor badge. drawMenuCursor and the pause
    * menu both advance it.
    */
   private int badgeFrame = 0;
   /**
    * Index of the Player that is now playing, or -1 when none is. startSound starts a sound only
    * at -1, and playerUpdate sets it back to -1.
    */
   private int currentSound = -1;
   private Player[] soundPlayers;
   /**
    * playSound, playMusic and stopSound take indices into this array, so index 5 is
    * FrontEndTune.mid, 11 is WeaponShooting.mid and 12 is LaserShooting.mid. Reordering the names
    * changes which sound each call site plays.
    */
   private String[] soundFiles = new String[]{"CriminalDeath.mid", "EndLevelJingle.mid", "PlayerTakingDamage.mid", "PlayerDeath.mid",
         "PickUpSound.mid", "FrontEndTune.mid", "HostageSetFree.mid", "RocketExplosion.mid", "DestroyObject.mid",
         "CriminalArrested.mid", "KillSurrenderingCriminal.mid", "WeaponShooting.mid", "LaserShooting.mid"};
   /**
    * Horizontal offset of the scrolling menu background. drawBackground advances it and resetGame
    * sets it back to 0.
    */
   int backgroundScroll = 0;
   /**
    * Selected row of the in-game pause menu: 0 continue, 1 sound toggle, 2 exit. It wraps between
    * 0 and menuCount.
    */
   private int menuIndex = 0;
   private boolean confirmingQuit = false;
   /**
    * Highest pause menu index, so the pause menu has three rows.
    */
   int menuCount = 2;
   /**
    * Set by showLevelComplete. While it is set, tick only repaints, and the next key press clears
    * it in keyPressed before anything else runs.
    */
   private boolean levelCompleteScreen = false;
   /**
    * Key sequence compared with keyHistory while a level is running; entering it ends the level
    * through endLevel.
    */
   private final int[] cheatCode = new int[]{KEY_POUND, KEY_NUM0, KEY_NUM0, KEY_NUM7};
   /**
    * Indices of alive objects within 50 px of the view, filled by updateNearbyObjects and ended by
    * -1 when fewer than 10 qualify. Loops over it stop at the first -1 or after 10 entries.
    */
   private int[] nearbyObjects = new int[10];
   /**
    * Set while a lift started from its switch is travelling. Jumping is refused until updateLifts
    * clears it at the end of the run.
    */
   private boolean liftBusy = false;
   /**
    * Drives the pair of sparks drawn at the player's feet. The enemy loop in tick clears it for
    * each object and sets it when a type 12 object turns back on reaching the player.
    */
   private boolean landedOnEnemy = false;
   /**
    * While set, tick skips updateLifts and updateLifts itself moves nothing. startLevel clears it.
    */
   private boolean liftsFrozen = false;
   /**
    * Level 7 only: world position and frame of the hanging arm that carries a drop toward the
    * player.
    */
   private int robotX = 0;
   private int robotY = 0;
   private int robotFrame = 0;
   /**
    * robotWalkingIn is set once the arm has drifted 60 px past the left of the view, and it makes
    * the arm track the player. robotDropped is set once the arm lets go, and the drop then falls
    * on its own.
    */
   private boolean robotWalkingIn = false;
   private boolean robotDropped = false;
   /**
    * World position of the falling drop. startLevel parks it at x -100 and the burst in tick moves
    * it to x -50, which keeps it off screen while unused.
    */
   private int dropX = 0;
   private int dropY = 0;
   /**
    * Even index into Bank.tutorialMessages for the next hint pair; updateTutorial adds 2 after
    * each hint.
    */
   private int tutorialStep;
   /**
    * Limits the arrest hint to one showing per level; startLevel clears it.
    */
   private boolean warningShown;
   private Image splashImage;
   /**
    * Last four keys pressed during a level, oldest first, compared slot by slot with cheatCode.
    */
   private int[] keyHistory = new int[4];
   /**
    * Hit spark drawn over the player until hitFlashUntil. sparkDx and sparkDy are random offsets
    * from -4 to 4, picked on each hit.
    */
   private boolean sparkVisible = false;
   private int sparkDx = 0;
   private int sparkDy = 0;
   /**
    * Vertical bob of the lift switch arrow. From 0 with bobStep 3 it goes 3 and 6, turns at 6 to
    * 3, 0, -3 and -6, and turns again, so it swings between -6 and 6.
    */
   private int bobOffset = 0;
   private int bobStep = 3;
   /**
    * Up to three centred message lines drawn during play. tick clears all three 30 frames after
    * messageStartTime.
    */
   private String messageLine1 = null;
   private String messageLine2 = null;
   private String messageLine3 = null;
   private long messageStartTime = 0L;
   /**
    * Hostages freed this level, compared with Bank.hostagesRequired to decide when the level ends.
    */
   private int hostagesSaved = 0;
   /**
    * Arrests made this level; startLevel sets it back to 0.
    */
   private int criminalsArrested = 0;
   /**
    * Running end offsets of the glyphs in glyphWidths, built once by buildGlyphOffsets.
    */
   private int[] glyphOffsets;
   /**
    * Six explosion slots held in static arrays. flashFrame indexes Bank.explosionSequence, and
    * tick frees a slot when its index reaches the last entry.
    */
   private static boolean[] flashActive = new boolean[6];
   private static int[] flashX = new int[6];
   private static int[] flashY = new int[6];
   private static int[] flashFrame = new int[6];
   /**
    * Menu artwork: the scrolling background, which stays null if its image is missing, and the
    * logo drawn at the top of every menu screen.
    */
   Image menuBackground;
   Image menuLogo;
   /**
    * Set to a series of values other than -1 while a level starts, so that each value forces a
    * synchronous repaint. While it is set and no level is running, renderFrame draws only
    * drawPlaceholder.
    */
   private int pendingScreen = -1;
   /**
    * Set during the final-level victory page; keyPressed skips its level-complete branch while it
    * is set.
    */
   private boolean transitioning = false;
   /**
    * onGround from the previous tick. A move during a single airborne tick after standing still
    * selects the walking animation.
    */
   private boolean wasOnGround = false;
   /**
    * Doors, indexed alike: top-left world position, type into the Bank door tables, remaining
    * health, whether the door still stands, and whether it stands and is on screen this tick.
    */
   private int doorCount;
   private int[] doorX;
   private int[] doorY;
   private int[] doorType;
   private boolean[] doorIntact;
   private boolean[] doorNearby;
   private int[] doorHealth;
   /**
    * Bytes read from the map after the lift list, kept for the level.
    */
   byte[] mapRowData;
   /**
    * Lift found under the player by findLiftUnderFeet(false) this tick, or -1. tryPressSwitch and
    * the switch arrow both use it.
    */
   private int nearbyLiftIndex = -1;
   /**
    * Set by hideNotify during a level; the next running tick turns it into an open pause menu.
    */
   private boolean pauseOnHide = false;
   /**
    * Codes read from the map after the object list, kept for the level.
    */
   private int[] extraCodes;
   /**
    * Height of the player's collision box in pixels, used for the feet position, lift snapping and
    * hit tests.
    */
   private int playerHeightPx = 55;
   int liftCount;
   /**
    * Lift sprites per style. Row 0 holds a 24x9 half that is drawn twice, the second copy
    * mirrored. Row 1 holds a 16x16 section drawn three times on tileset 2.
    */
   private Image[][] liftImages = new Image[2][3];
   /**
    * Lifts, indexed alike. liftX and liftY are the world left edge and top, liftMinY and liftMaxY
    * the travel limits, liftMoving whether the lift travels this tick, and liftGoingDown its
    * direction.
    */
   private int[] liftX;
   private int[] liftY;
   private int[] liftMinY;
   private int[] liftMaxY;
   private boolean[] liftMoving;
   private boolean[] liftGoingDown;
   private Image clarenceBulletImage;
   private Image emilBulletImage;
   private Image ed209BulletImage;
   private Image rocketImage;
   private Image[] deathImages;
   private Image[] armImages;
   private Image badgeImage;
   /**
    * Number of entries in every object array, read from the map.
    */
   private int objectCount;
   /**
    * When set, startLevel keeps the current map, objects and lifts instead of loading them again,
    * and then clears the flag.
    */
   private boolean keepMap = false;
   /**
    * Vertical offset of scrollable text pages: 0 at the top, more negative further down, moved 11
    * px per key.
    */
   private int textScroll = 0;
   /**
    * Shows the final victory page; renderFrame draws it ahead of every other screen except the
    * pending level-start check.
    */
   private boolean newsFlashActive = false;
   /**
    * Name entry state. nameAlphabetIndex picks a character of the entry alphabet, nameChars holds
    * the three slots, nameCharIndex is the slot being edited, nameEntrySlot is the high score row,
    * and nameBlinkCount times the blink.
    */
   private int nameAlphabetIndex = 1;
   private String[] nameChars = new String[3];
   private int nameCharIndex = 0;
   private int nameEntrySlot;
   private int nameBlinkCount = 0;
   /**
    * High score table, highest first. findHighScoreSlot and finishNameEntry keep that order, and
    * saveGame stores both arrays.
    */
   public final int[] highScoreValues = new int[]{5000, 4000, 3000, 2000, 1000};
   public final String[] highScoreNames = new String[]{"AAA", "AAA", "AAA", "AAA", "AAA"};
   /**
    * Saved and restored by saveGame and loadGame alongside score.
    */
   public int scoreUnused;
   public int score;
   /**
    * Points from the current level. The HUD and the level complete page show score plus
    * levelBonus, and the bonus is added to score when the level is left or the game ends.
    */
   public int levelBonus;
   /**
    * Continues left, seeded from Bank.startContinues by startNewGame. Each Continue Game chosen on
    * screen 16 uses one.
    */
   public int continues;
   /**
    * Index into Bank.startContinues, saved with the settings.
    */
   int saveSlot = 0;
   /**
    * Player settings, stored and restored by saveGame and loadGame.
    */
   boolean soundOn = true;
   boolean musicOn = true;
   boolean trainingTextOn = true;
   /**
    * Layout of the text last passed to showText: lines with '_' already changed to '.', their y
    * positions 11 px apart starting at 12, and a fixed width entry of 12 for each line.
    */
   int[] lineWidths;
   int[] lineY;
   String[] wrappedLines;
   GameMIDlet gameMidlet;
   /**
    * Open in-game pause menu. tick skips the game update while it is set, and renderFrame draws
    * the menu and holds frameCounter still.
    */
   public boolean pauseMenuOpen = false;
   Image logoImage;
   Image fontImage;
   Image numericFontImage;
   Image[] jetflameImages;
   /**
    * Set while a level is being played, including its pause menu. tick runs the game update only
    * when it is set, and the cheat sequence and the star key only act then.
    */
   private boolean inGame = false;
   /**
    * Set from beginStory until the story runs out. Keys then only advance lines, and tick only
    * repaints.
    */
   private boolean showingStory = false;
   /**
    * Loading phase: 2 draws the logo, 3 the splash with the progress bar, and 0 hands over to the
    * menus. Any value above 0 makes renderFrame draw only the loading screen and makes hideNotify
    * do nothing.
    */
   public int fadeLevel = 1;
   /**
    * Menu screen shown, 0 for none. 1 is the main menu, 3 options, 4 help, 5 high scores, 6 name
    * entry, 15 and 17 confirmations, 16 the play menu, and 7 to 12 and 14 are text pages scrolled
    * by textScroll.
    */
   public int screenId;
   /**
    * Highlighted menu row, kept between menuMinIndex and menuMaxIndex by handleGameMenuKey. Its
    * value is the row number counted from y 50 in 11 px steps, so some menus start it at 1 or 2 to
    * match rows drawn lower down.
    */
   public int menuSelection = 0;
   public int menuMaxIndex = 5;
   public int menuMinIndex = 0;
   /**
    * When clear, movePlayer moves the player across the screen instead of scrolling the map.
    * startLevel sets it.
    */
   private boolean scrolling = true;
   /**
    * Set by showLevelComplete. The next key press moves on to the next level or finishes the game.
    */
   private boolean levelComplete = false;
   /**
    * Objects, indexed alike and sized by loadMap. An object counts only while objectAlive is set,
    * and objectType selects its rows in the Bank enemy tables.
    */
   private boolean[] animLoops;
   private boolean[] objectAlive;
   private int[] objectX;
   private int[] objectY;
   private int[] objectType;
   /**
    * Frame number at which the object may next start an attack.
    */
   private long[] nextActionTime;
   /**
    * Direction from 0 to 7, counter-clockwise from up: 0 up, 1 up-left, 2 left, 3 down-left, 4
    * down, 5 down-right, 6 right, 7 up-right, as the shot speeds in updateEnemyFire show. Values
    * above 4 are drawn mirrored.
    */
   private int[] objectFacing;
   /**
    * Current action row of Bank.enemyAnimations. 0 is idle, 1 the usual attack and 2 dying. Other
    * rows are used per type, such as 5 for a second attack, 6 for standing guard, 3 for aiming,
    * and 8 and 9 for the moves of type 7.
    */
   private int[] objectAction;
   /**
    * Frame within the action, or -1 right after setObjectAction. tick adds 1 before the frame is
    * used, and renderFrame draws nothing at -1.
    */
   private int[] animFrame;
   private int[] objectHealth;
   /**
    * Frame until which a hit spark or blood is drawn on the object; damageObject sets it two
    * frames ahead.
    */
   private long[] sparkUntil;
   /**
    * Per-type scratch value. For type 6 it is the distance kept from the player, 0 until chosen;
    * for type 9 the vertical direction, 1 meaning down; for type 12 the driving direction, 1 or
    * -1.
    */
   private int[] objectExtra;
   /**
    * Set when a hit makes the object give up. Walking into it then arrests it, and shooting it
    * again kills it.
    */
   private boolean[] enemySurrendered;
   /**
    * Extra movement in pixels added to the object every tick; only type 8 gets values other than
    * 0.
    */
   private byte[] enemyDx;
   private byte[] enemyDy;
   /**
    * Frame until which the hit spark is drawn over the player, three frames after each hit.
    */
   private long hitFlashUntil;
   private boolean gameOver;
   /**
    * Pickups in 20 slots: position, type, whether the slot is in use, whether the pickup has
    * landed, and the frame it vanishes, -1 for never.
    */
   private int[] pickupX;
   private int[] pickupY;
   private boolean[] pickupActive;
   private int[] pickupType;
   private boolean[] pickupLanded;
   private long[] pickupExpiry;
   /**
    * Armor acts as health. damagePlayer kills the player at 0 or below, and addArmor caps it at
    * maxArmor.
    */
   private int maxArmor = 100;
   private int armor;
   /**
    * Weapon 1 is the starting weapon with unlimited shots, shown with an infinity icon. 2 fires
    * three shots per press, 3 repeats every 3 frames, and 4 fires every frame with shot type 2.
    * tick falls back to 1 once ammo runs out.
    */
   private int weaponType;
   /**
    * Frame of the last player shot, used for the weapon's repeat delay.
    */
   private long lastShotTime = 0L;
   /**
    * shotX/shotY are in hundredths of a pixel. shotOwner holds the index of the object that
    * fired the shot, or -1 for the player's own shots. shotFrame holds the firing direction, or
    * the spin frame for shot type 1.
    */
   private int[] shotX;
   private int[] shotY;
   /**
    * Shot kind: 0 player bullet, 1 thrown grenade, 2 laser, and 3 to 5 enemy bullets drawn with
    * their own images. Speeds in shotDx and shotDy are hundredths of a pixel per tick, so 700
    * moves 7 px.
    */
   private int[] shotType;
   private int[] shotDx;
   private int[] shotDy;
   private int[] shotFrame;
   private int[] shotOwner;
   /**
    * Set while the slot holds a live shot; spawnShot takes the first slot where it is clear.
    */
   private boolean[] shotActive;
   /**
    * Shots left for weapons 2 to 4. spawnShot takes one per player shot, weapon 2 adds 2 back
    * before its three shots so each press costs 1, and a negative value makes tick restore weapon
    * 1.
    */
   private int ammo = 0;
   /**
    * Frames since the last jump, recomputed each tick as frameCounter - lastJumpTime.
    */
   private long airTime;
   /**
    * Frame the last jump started. -20 means none yet, and landing on a lift sets it 99 frames back
    * so that airTime lies well past the rising phase.
    */
   private long lastJumpTime = -20L;
   private boolean crouching = false;
   /**
    * Direction of the last left or right press, used to decide whether a move press makes the
    * player stand up from a crouch.
    */
   boolean lastPressedLeft = false;
   /**
    * Tile probed by the last canMoveRight or canMoveLeft call.
    */
   int probeRow = 0;
   int probeColumn = 0;
   int probeRowAbove = 0;
   int mapWidthTiles;
   int mapHeightTiles;
   /**
    * Tile numbers indexed [x][y], one less than the stored byte. A stored 0 becomes -1, an empty
    * cell that is neither drawn nor solid.
    */
   private byte[][] tileMap;
   private boolean keyFireHeld = false;
   private boolean keyUpLeftHeld = false;
   private boolean keyUpRightHeld = false;
   private boolean keyUpHeld = false;
   /**
    * Current level from 0 to 9. It indexes the Bank level tables and is saved, so Continue Game
    * resumes at it.
    */
   public int levelNumber;
   /**
    * Tile style of the level, from Bank.levelTilesets. It chooses the tileset image, the
    * background, the range of solid tiles and the lift look.
    */
   private int tilesetIndex;
   /**
    * Whether the player stands on ground, a lift or a door this tick; tick clears it and works it
    * out again every frame.
    */
   private boolean onGround = true;
   /**
    * Wall-clock time of the last one-second mark, and the frameCounter value at that mark.
    */
   long lastSecondMillis = 0L;
   long timeSecondsMark = 0L;
   /**
    * Shared generator. random.nextInt() % n lies between -(n-1) and n-1, so code that needs a
    * non-negative roll wraps it in Math.abs.
    */
   private static Random random = new Random();
   /**
    * Tick count for the current level, reset to 0 by startLevel. Game timers compare against it.
    * renderFrame takes one off for each frame drawn while the pause menu is open, which cancels
    * the increment in tick.
    */
   private static long frameCounter = 0L;
   boolean facingLeft = false;
   /**
    * animStep walks Bank.playerAnimSequences[playerState], whose entries become animFrameIndex, a
    * row of Bank.playerAnimParts. loopAnim decides whether the sequence repeats or ends in
    * resetPlayerAnimation.
    */
   private boolean loopAnim = false;
   private int animStep;
   /**
    * Player animation row: 0 walking, 1 standing, 2 firing ahead, 3 crouching, 4 firing while
    * crouched, 5 jumping, 6 firing up, 7 firing diagonally and 8 firing in the air.
    */
   private int playerState;
   private int animFrameIndex = 0;
   /**
    * Images held as statics: the player's halves, backgrounds, tiles, pickups, shots and effects.
    */
   private static Image[] playerTopSheet;
   private static Image[] playerLegSheet;
   private static Image[] backgroundImages;
   private int[] backgroundFallbackColors;
   private static Image tilesetImage;
   private static Image powerupImage;
   private static Image ammoImage;
   private static Image laserImage;
   private static Image grenadeImage;
   private static Image arrowImage;
   private static Image wheelImage;
   private static Image infinityImage;
   private static Image fireImage;
   private static Image weaponIcons;
   private static Image explosionImage;
   private static Image[] flameImages;
   private static Image mediaBreakImage;
   private static Image[] bloodImages;
   private static Image sparkImage;
   /**
    * Enemy sheets indexed by object type, 15 types. Type 4 has no sheet of its own and draws from
    * sheet 0.
    */
   private static Image[][] enemyDeathSheets = new Image[15][];
   private static Image[][] enemySurrenderSheets = new Image[15][];
   private static Image[][] enemySpriteSheets = new Image[15][];
   private static Image[][] enemyLegSheets = new Image[15][];
   /**
    * Door images by door type; index 0 also draws the level 7 drop.
    */
   private static Image[] doorImages = new Image[15];
   /**
    * The player's screen position. playerWorldX/playerWorldY hold the world position, which is
    * scroll plus this.
    */
   private static int playerScreenX;
   private static int playerScreenY;
   private int playerWorldX;
   private int playerWorldY;
   /**
    * Top-left of the view in world pixels. Tiles, objects and shots are drawn at their world
    * position minus the scroll.
    */
   private int scrollX;
   private int scrollY;
   /**
    * Left and right held. keyPressed sets one and clears the other, keyReleased clears it, and
    * tick moves the player 6 px per frame while it is set.
    */
   private boolean keyLeftHeld = false;
   private boolean keyRightHeld = false;
   /**
    * Per-glyph widths used by buildGlyphOffsets; the running total starts again after index 29.
    */
   private final byte[] glyphWidths = new byte[]{8, 6, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 5, 8, 8,
         8, 8, 8, 8, 8, 8, 8, 7, 7, 8, 8, 5, 6, 5, 8, 8, 4, 5, 8, 8, 8, 8, 8, 5, 4, 4, 8, 8, 8, 6, 8, 8, 8, 8, 8, 8,
         8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 5, 8, 8, 8, 8, 8, 8, 8, 8, 8, 7, 7, 8, 8, 5, 6, 5,
         8, 8, 4, 5, 8, 8, 8, 8, 8, 5, 4, 4, 8, 8};

   /**
    * Switches to full-screen mode before reading the size, so the tile counts come from the
    * full-screen dimensions.
    */
   public GameCanvas(GameMIDlet gameMidlet) {
      this.setFullScreenMode(true);
      this.gameMidlet = gameMidlet;
      this.setSizeAndTiles(this.getWidth(), this.getHeight());
   }

   /**
    * Derives the tile counts from the size. width / 16 + 1 columns cover the width plus a partly
    * scrolled column, and one more is added when the width is not a multiple of 16: 176 px gives
    * 12, and 130 px gives 8 + 1 + 1 = 10.
    */
   private void setSizeAndTiles(int width, int height) {
      this.screenWidth = width;
      this.screenHeight = height;
      this.mapHeightPx = this.screenHeight;
      this.visibleTilesX = this.screenWidth / 16 + 1;
      this.visibleTilesY = this.screenHeight / 16 + 1;
      if(this.visibleTilesX * 16 - 16 < this.screenWidth) {
         ++this.visibleTilesX;
      }

      if(this.visibleTilesY * 16 - 16 < this.screenHeight) {
         ++this.visibleTilesY;
      }

      this.loadBarWidth = this.screenWidth * 7 / 8;
   }

   /**
    * Called by the platform when the canvas size changes, so the tile counts and the bar width
    * follow the new size.
    */
   public final void sizeChanged(int width, int height) {
      this.setSizeAndTiles(width, height);
   }

   /**
    * Clears every held key flag, so movement and firing stop until a key is pressed again. Used on
    * death and when the canvas is hidden.
    */
   protected final void resetKeys() {
      this.keyLeftHeld = false;
      this.keyRightHeld = false;
      this.keyFireHeld = false;
      this.keyUpLeftHeld = false;
      this.keyUpRightHeld = false;
      this.keyUpHeld = false;
   }

   /**
    * Clears only the flag for the released key. KEY_NUM4 and -3, KEY_NUM6 and -4, and KEY_NUM5 and
    * -5 are treated alike.
    */
   protected final void keyReleased(int key) {
      if(key == KEY_NUM4 || key == -3) {
         this.keyLeftHeld = false;
      } else if(key == KEY_NUM6 || key == -4) {
         this.keyRightHeld = false;
      } else if(key == KEY_NUM5 || key == -5) {
         this.keyFireHeld = false;
      } else if(key == KEY_NUM1) {
         this.keyUpLeftHeld = false;
      } else if(key == KEY_NUM3) {
         this.keyUpRightHeld = false;
      } else if(key == KEY_NUM2) {
         this.keyUpHeld = false;
      }

   }

   /**
    * Left empty: held movement and firing come from the flags kept between keyPressed and
    * keyReleased, so repeat events add nothing.
    */
   protected final void keyRepeated(int key) {
   }

   /**
    * Edits the three-letter high score name. Left and right cycle the alphabet, where index 0,
    * '_', marks a blank and the last character, '-', erases. Fire stores the shown character and
    * moves to the next slot, which starts at 'A'. Going right past '-' wraps to 'A', so '_' is
    * reached only by going left from 'A'.
    */
   private final void handleNameKey(int key) {
      String characters = "_ABCDEFGHIJKLMNOPQRSTUVWXYZ-";
      if(key != KEY_NUM4 && key != -3) {
         if(key != KEY_NUM6 && key != -4) {
            if(key == KEY_NUM5 || key == -5) {
               if(this.nameAlphabetIndex == 0) {
                  this.nameChars[this.nameCharIndex] = "_";
                  ++this.nameCharIndex;
                  if(this.nameCharIndex < 3) {
                     this.nameAlphabetIndex = 1;
                     this.nameChars[this.nameCharIndex] = characters.substring(this.nameAlphabetIndex, this.nameAlphabetIndex + 1);
                  }
               } else if(this.nameAlphabetIndex == characters.length() - 1) {
                  // the last character acts as backspace
                  if(this.nameCharIndex > 0) {
                     // Blanks the current slot and steps back one. The earlier slot then shows '-'
                     // until the alphabet is moved, so a further fire there steps back again.
                     this.nameChars[this.nameCharIndex] = "";
                     --this.nameCharIndex;
                     this.nameChars[this.nameCharIndex] = characters.substring(this.nameAlphabetIndex, this.nameAlphabetIndex + 1);
                  }
               } else {
                  this.nameChars[this.nameCharIndex] = characters.substring(this.nameAlphabetIndex, this.nameAlphabetIndex + 1);
                  ++this.nameCharIndex;
                  if(this.nameCharIndex < 3) {
                     this.nameAlphabetIndex = 1;
                     this.nameChars[this.nameCharIndex] = characters.substring(this.nameAlphabetIndex, this.nameAlphabetIndex + 1);
                  }
               }
            }
         } else {
            ++this.nameAlphabetIndex;
            if(this.nameAlphabetIndex >= characters.length()) {
               this.nameAlphabetIndex = 1;
            }

            this.nameChars[this.nameCharIndex] = characters.substring(this.nameAlphabetIndex, this.nameAlphabetIndex + 1);
         }
      } else {
         --this.nameAlphabetIndex;
         if(this.nameAlphabetIndex < 0) {
            this.nameAlphabetIndex = characters.length() - 1;
         }

         this.nameChars[this.nameCharIndex] = characters.substring(this.nameAlphabetIndex, this.nameAlphabetIndex + 1);
      }

      // Three filled slots finish the name: it is joined into the row chosen by finishNameEntry,
      // saved, and the high score table is shown. A blank slot is stored as '_'.
      if(this.nameCharIndex >= 3) {
         this.highScoreNames[this.nameEntrySlot] = "" + this.nameChars[0] + this.nameChars[1] + this.nameChars[2];
         this.saveGame();
         this.screenId = 5;
      }

   }

   /**
    * Pause menu keys. Up and down move through rows 0 to menuCount with wrap-around. Select
    * resumes on row 0, toggles sound on row 1, and on row 2 raises the quit question, which
    * keyPressed then handles ahead of this menu.
    */
   private final void handleMenuKey(int key) {
      if(key != KEY_NUM2 && key != -1) {
         if(key != KEY_NUM8 && key != -2) {
            if(key == -6 || key == KEY_NUM5 || key == -5) {
               if(this.menuIndex == 0) {
                  this.pauseMenuOpen = false;
                  this.pauseOnHide = false;
               } else if(this.menuIndex == 1) {
                  this.toggleSound();
               } else if(this.menuIndex == 2) {
                  this.confirmingQuit = true;
               }
            }
         } else if(this.menuIndex >= this.menuCount) {
            this.menuIndex = 0;
         } else {
            ++this.menuIndex;
         }
      } else if(this.menuIndex <= 0) {
         this.menuIndex = this.menuCount;
      } else {
         --this.menuIndex;
      }

   }

   /**
    * Menu and text page keys. On text screens up and down scroll by one 11 px line instead of
    * moving the selection. Any exception, for example from text not yet laid out, is swallowed and
    * the key is ignored.
    */
   private final void handleGameMenuKey(int key) {
      try {
         if(key != KEY_NUM2 && key != -1) {
            if(key != KEY_NUM8 && key != -2) {
               if(key == KEY_NUM5 || key == -5) {
                  this.selectMenuItem();
               }
            } else if(this.screenId != 10 && this.screenId != 8 && this.screenId != 9 && this.screenId != 7 && this.screenId != 11 && this.screenId != 12 && this.screenId != 14) {
               ++this.menuSelection;
               if(this.menuSelection > this.menuMaxIndex) {
                  this.menuSelection = this.menuMinIndex;
               }
            } else {
               // Scrolling stops once the last line is on screen. 30 lines on a 208 px screen give
               // a limit of 208 - 330 = -122, and steps of 11 stop at -132, the first value not
               // above it.
               int totalHeight = 11 * this.wrappedLines.length;
               int minScroll = this.screenHeight - totalHeight;
               if(this.textScroll > minScroll) {
                  this.textScroll -= 11;
               }
            }
         } else if(this.screenId != 10 && this.screenId != 8 && this.screenId != 9 && this.screenId != 7 && this.screenId != 11 && this.screenId != 12 && this.screenId != 14) {
            --this.menuSelection;
            if(this.menuSelection < this.menuMinIndex) {
               this.menuSelection = this.menuMaxIndex;
            }
         } else {
            this.textScroll += 11;
            if(this.textScroll > 0) {
               this.textScroll = 0;
            }
         }
      } catch (Throwable e) {
         ;
      }

   }

   /**
    * Places the final score in the table. The first row with a smaller value receives it and the
    * rows below shift down one, dropping the last: 3500 into 5000, 4000, 3000, 2000, 1000 lands in
    * row 2 and 1000 falls off. Name entry then starts at 'A'. Without a place, the high score
    * table is shown.
    */
   private final void finishNameEntry() {
      this.nameEntrySlot = this.findHighScoreSlot(this.score);
      if(this.nameEntrySlot == -1) {
         this.screenId = 5;
      } else {
         for(int i = this.highScoreNames.length - 2; i >= this.nameEntrySlot; --i) {
            this.highScoreNames[i + 1] = this.highScoreNames[i];
            this.highScoreValues[i + 1] = this.highScoreValues[i];
         }

         this.highScoreValues[this.nameEntrySlot] = this.score;
         this.nameAlphabetIndex = 1;
         this.nameChars[0] = "A";
         this.nameChars[1] = "";
         this.nameChars[2] = "";
         this.nameCharIndex = 0;
         this.nameBlinkCount = 0;
         this.screenId = 6;
      }

      // After the last level, startNewGame resets score and level and continues are forced to 0.
      // The row value was copied above, so the reset does not touch it.
      if(this.pendingGameReset) {
         this.startNewGame();
         this.saveGame();
         this.continues = 0;
         this.pendingGameReset = false;
      } else {
         this.saveGame();
      }

   }

   /**
    * Lift switch on key 0. It does nothing on the frame a jump starts. Otherwise it starts the
    * lift under the player and flips liftGoingDown, so updateLifts carries it the other way, and
    * lastJumpTime is pushed back so the rider counts as long landed.
    */
   private final void tryPressSwitch() {
      if(this.lastJumpTime >= frameCounter) {
         return;
      }

      // Works only while standing still, with playerWorldX between liftX-5 and liftX+28.
      if(!this.keyRightHeld && !this.keyLeftHeld) {
         int nearby = this.nearbyLiftIndex;
         if(nearby != -1 && this.playerWorldX + 5 > this.liftX[nearby] && this.playerWorldX + 25 - 5 < this.liftX[nearby] + 48) {
            this.liftMoving[nearby] = true;
            this.liftBusy = true;
            this.lastJumpTime = -20L;
            if(this.liftGoingDown[nearby]) {
               this.liftGoingDown[nearby] = false;
               return;
            }

            this.liftGoingDown[nearby] = true;
         }
      }
   }

   /**
    * Index of the lift the player's feet rest on, or -1. The first 5 frames of a jump never count,
    * so a jump can leave the lift. Feet match when playerWorldY + playerHeightPx - liftY + 5 lies
    * from 1 to tolerance - 1: 1 to 4 normally, 1 to 10 once airTime is 5 or more. A rider placed
    * by tick at liftY + 4 - 55 gives 9, inside only the wider band.
    */
   private final int findLiftUnderFeet(boolean narrow) {
      if(this.playerState == 5 && this.airTime < 5L) {
         return -1;
      } else {
         int barLeft = 35;
         // With narrow true, playerWorldX is accepted from liftX-35 to liftX+29; with false, only
         // up to liftX+13.
         if(narrow) {
            barLeft = 19;
         }

         for(int i = 0; i < this.liftCount; ++i) {
            if(this.playerWorldX + 35 > this.liftX[i] && this.playerWorldX + barLeft < this.liftX[i] + 48) {
               int playerBottom = this.playerWorldY + this.playerHeightPx;
               int tolerance = 5;
               if(this.airTime >= 5L) {
                  tolerance += 6;
               }

               int dy = playerBottom - this.liftY[i] + 5;
               if(dy > 0 && dy < tolerance) {
                  return i;
               }
            }
         }

         return -1;
      }
   }

   /**
    * Applies damage to an object. On level 4, type 14 objects cannot be hurt and only give a
    * message and sound 10. Each hit shows a two-frame spark. For types that can surrender, a roll
    * of 1 out of 0 to 4 gives a one-in-five chance of surrender, tested before health, so even a
    * hit that takes health to 0 may end in surrender instead of death.
    */
   private final void damageObject(int objectIndex, int damage) {
      if(this.levelNumber == 4 && this.objectType[objectIndex] == 14) {
         this.playSound(10);
         this.showMessage("Directive 4 - cannot", "arrest OCP managers", "");
      } else {
         int type = this.objectType[objectIndex];
         if(type == 14 || type == 12 || type == 7 || type == 13) {
            this.lastHitFrame = frameCounter;
         }

         this.objectHealth[objectIndex] -= damage;
         this.sparkUntil[objectIndex] = frameCounter + 2L;
         int roll = Math.abs(random.nextInt() % 5);
         if(Bank.canSurrender[this.objectType[objectIndex]] && roll == 1 && !this.enemySurrendered[objectIndex]) {
            this.enemySurrendered[objectIndex] = true;
            if(this.levelNumber == 0 && !this.warningShown && this.trainingTextOn) {
               this.showMessage("Walk over an enemy ", "to arrest them");
               this.warningShown = true;
            }
         } else if(this.enemySurrendered[objectIndex]) {
            // shooting a surrendering criminal is penalised
            this.enemySurrendered[objectIndex] = false;
            // levelBonus loses the type's score here and killObject adds the same score back, so
            // shooting a surrendered enemy earns nothing and plays sound 10 instead of the death
            // sound.
            this.playSound(10);
            this.levelBonus -= Bank.enemyScores[this.objectType[objectIndex]];
            this.killObject(objectIndex, false);
         } else if(this.objectHealth[objectIndex] <= 0) {
            this.enemySurrendered[objectIndex] = false;
            this.killObject(objectIndex, true);
         }

      }
   }

   /**
    * Moves every live shot and resolves its hits in a fixed order: leaving the area, walls,
    * objects, the player, doors, then movement. Positions are kept in hundredths of a pixel and
    * tested in whole pixels. Each check needs the shot still to be live, so a shot stops at the
    * first thing it hits. Enemy shots hit only the player; player shots hit objects and doors.
    */
   private final void updateShots() {
      try {
         for(int shotIndex = 0; shotIndex < 20; ++shotIndex) {
            int shotX = this.shotX[shotIndex] / 100;
            int shotY = this.shotY[shotIndex] / 100;
            int shotKind = this.shotType[shotIndex];
            if(this.shotActive[shotIndex]) {
               int tileIndexX = shotX / 16;
               int tileIndexY = shotY / 16;
               // A shot leaves play when it is more than 5 px beyond either side of the view or
               // below the bottom of the view. The upper limit is a fixed -screenHeight in world
               // pixels.
               if(shotX >= this.scrollX - 5 && shotX <= this.scrollX + this.screenWidth + 5 && shotY >= -this.screenHeight && shotY <= this.scrollY + this.screenHeight) {
                  // Inside a solid tile a grenade always bursts, while other shots stop only when
                  // the tile above or below is solid as well, so they pass through a solid tile
                  // that has open cells above and below it.
                  if(tileIndexX >= 0 && tileIndexX < this.mapWidthTiles && tileIndexY >= 0 && tileIndexY < this.mapHeightTiles && this.isSolid(this.tileMap[tileIndexX][tileIndexY])) {
                     if(shotKind == 1) {
                        this.shotActive[shotIndex] = false;
                        this.startFlash(shotX, shotY - 18, false);
                     }

                     int rowAbove = tileIndexY - 1;
                     int rowBelow = tileIndexY + 1;
                     if(rowAbove >= 0 && rowAbove < this.mapHeightTiles && rowBelow >= 0 && rowBelow < this.mapHeightTiles && tileIndexX >= 0 && tileIndexX < this.mapWidthTiles && (this.isSolid(this.tileMap[tileIndexX][rowAbove]) || this.isSolid(this.tileMap[tileIndexX][rowBelow]))) {
                        this.shotActive[shotIndex] = false;
                        if(shotKind == 1) {
                           this.shotActive[shotIndex] = false;
                           this.startFlash(shotX, shotY - 18, false);
                        }
                     }
                  }
               } else {
                  this.shotActive[shotIndex] = false;
               }
            }

            int objectIndex;
            for(int n = 0; n < 10 && (objectIndex = this.nearbyObjects[n]) != -1; ++n) {
               // Only the player's shots (shotOwner -1) hit objects. Type 3 and objects already
               // dying (action 2) are skipped.
               if(this.objectAlive[objectIndex] && this.shotActive[shotIndex] && this.shotOwner[shotIndex] == -1 && this.objectType[objectIndex] != 3 && this.objectAction[objectIndex] != 2) {
                  int animId = 0;
                  if(this.animFrame[objectIndex] != -1) {
                     animId = Bank.enemyAnimations[this.objectType[objectIndex]][this.objectAction[objectIndex]][this.animFrame[objectIndex]];
                  }

                  // Single-part objects use the current frame's height, so the top of the hit box
                  // drops when the frame is shorter than the full height: height 40 with a 30 px
                  // frame starts the box 10 px lower. Animation id 99 resolves to the facing
                  // frame, as in renderFrame.
                  int partCount = Bank.enemyPartCounts[this.objectType[objectIndex]];
                  int objectTop = this.objectY[objectIndex];
                  int collisionTopOffset = 0;
                  if(partCount == 1) {
                     if(animId == 99) {
                        // frame follows the direction the enemy faces
                        int facing = this.objectFacing[objectIndex];
                        if(facing == 5) {
                           facing = 3;
                        } else if(facing == 6) {
                           facing = 2;
                        } else if(facing == 7) {
                           facing = 1;
                        }

                        animId = facing;
                     }

                     collisionTopOffset = Bank.enemyHeights[this.objectType[objectIndex]] - Bank.enemyFrameHeights[this.objectType[objectIndex]][animId];
                  }

                  int spriteTop = objectTop + collisionTopOffset;
                  int spriteLeft = this.objectX[objectIndex];
                  int type = this.objectType[objectIndex];
                  if(type == 4) {
                     spriteLeft += Bank.enemyPartLayout[type][this.objectFacing[objectIndex]][0];
                  }

                  // Hit box: from 2 px inside the left edge to the full width, and from 4 px above
                  // the frame top to the bottom of the full height.
                  if(shotX > spriteLeft + 2 && shotX < spriteLeft + Bank.enemyWidths[this.objectType[objectIndex]] && shotY + 4 > spriteTop && shotY < this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]]) {
                     // The first hit on a type 6 object that has no keep-distance yet gives it one
                     // of 20 to 59 px and makes it attack at once.
                     if(this.objectExtra[objectIndex] == 0 && this.objectType[objectIndex] == 6) {
                        int keepDistance = Math.abs(random.nextInt() % 40) + 20;
                        this.objectExtra[objectIndex] = keepDistance;
                        this.nextActionTime[objectIndex] = frameCounter;
                        this.objectAction[objectIndex] = 1;
                     }

                     // Types 7 and 12 take damage only in an upper-right part of their box. A shot
                     // elsewhere in the box is not used up and keeps flying.
                     if(this.objectType[objectIndex] == 7) {
                        if(shotY < this.objectY[objectIndex] + 15 && shotX > this.objectX[objectIndex] + 20) {
                           this.damageObject(objectIndex, 1);
                           this.shotActive[shotIndex] = false;
                        }
                     } else if(this.objectType[objectIndex] == 12) {
                        if(shotY < this.objectY[objectIndex] + 30 && shotX > this.objectX[objectIndex] + 15) {
                           this.damageObject(objectIndex, 1);
                           this.shotActive[shotIndex] = false;
                        }
                     } else {
                        this.damageObject(objectIndex, 1);
                        this.shotActive[shotIndex] = false;
                     }
                  }
               }
            }

            // Enemy shots hit a box 35 px wide, from the player's top, or 23 px lower while
            // crouching, down to 4 px above the feet. Damage comes from the firing object's type,
            // even if that object has since died.
            if(this.shotActive[shotIndex] && this.shotOwner[shotIndex] != -1) {
               int topAdjust = 0;
               if(this.crouching) {
                  topAdjust = 23;
               }

               if(shotX > this.playerWorldX && shotX < this.playerWorldX + 35 && shotY > this.playerWorldY + topAdjust && shotY < this.playerWorldY + this.playerHeightPx - 4) {
                  int attacker = this.objectType[this.shotOwner[shotIndex]];
                  this.damagePlayer(Bank.enemyDamage[attacker], true, true);
                  this.shotActive[shotIndex] = false;
                  if(shotKind == 1) {
                     this.startFlash(shotX, shotY, false);
                  }
               }
            }

            if(this.shotActive[shotIndex] && this.shotOwner[shotIndex] == -1) {
               for(int door = 0; door < this.doorCount; ++door) {
                  if(this.doorNearby[door] && shotX > this.doorX[door] && shotX < this.doorX[door] + Bank.doorWidths[this.doorType[door]] && shotY + 4 > this.doorY[door] && shotY < this.doorY[door] + Bank.doorHeights[this.doorType[door]]) {
                     this.shotActive[shotIndex] = false;
                     // Doors with health 999 cannot be destroyed. Other doors lose one point per
                     // player shot. At zero, doorIntact is cleared, so the door stops being drawn
                     // and stops blocking; a type 2 door also explodes and damages nearby objects.
                     if(this.doorHealth[door] != 999) {
                        --this.doorHealth[door];
                        if(this.doorHealth[door] <= 0) {
                           this.doorIntact[door] = false;
                           this.playSound(8);
                           if(this.doorType[door] == 2) {
                              this.startFlash(this.doorX[door], this.doorY[door] + 10, true);
                           }
                        }
                     }
                  }
               }
            }

            if(this.shotActive[shotIndex]) {
               if(shotKind == 1) {
                  // grenades slow down horizontally and fall
                  if(Math.abs(this.shotDx[shotIndex]) < 2) {
                     this.shotDx[shotIndex] = 0;
                  } else if(this.shotDx[shotIndex] > 1) {
                     this.shotDx[shotIndex] -= 16;
                  } else if(this.shotDx[shotIndex] < -1) {
                     this.shotDx[shotIndex] += 16;
                  }

                  ++this.shotFrame[shotIndex];
                  if(this.shotFrame[shotIndex] >= Bank.shotFrameCounts[this.shotType[shotIndex]]) {
                     this.shotFrame[shotIndex] = 0;
                  }

                  if(this.shotDy[shotIndex] < 1400) {
                     this.shotDy[shotIndex] += 200;
                  }
               }

               // Every live shot moves by its speed after the hit checks, so hits are tested where
               // the shot was drawn in the last frame.
               this.shotX[shotIndex] += this.shotDx[shotIndex];
               this.shotY[shotIndex] += this.shotDy[shotIndex];
            }
         }
      } catch (Throwable e) {
         ;
      }
   }

   /**
    * Moves each travelling lift 3 px per tick. Lifts stand still while liftsFrozen is set, and on
    * level 7 while object 0 is in action 1.
    */
   private final void updateLifts() {
      for(int liftIndex = 0; liftIndex < this.liftCount; ++liftIndex) {
         if(this.liftMoving[liftIndex] && !this.liftsFrozen && (this.levelNumber != 7 || this.objectAction[0] != 1)) {
            // With liftGoingDown set, the lift's y grows by 3 px a tick until liftMaxY; otherwise
            // it shrinks to liftMinY. The view scrolls by the same amount, except on level 7.
            if(this.liftGoingDown[liftIndex]) {
               this.liftY[liftIndex] += 3;
               if(this.levelNumber != 7) {
                  this.scrollY += 3;
               }

               // Past its limit a lift is clamped, it stops, and liftBusy clears. On level 7 it
               // turns round instead and keeps going, so those lifts shuttle without a switch.
               if(this.liftY[liftIndex] > this.liftMaxY[liftIndex]) {
                  this.liftY[liftIndex] = this.liftMaxY[liftIndex];
                  this.liftMoving[liftIndex] = false;
                  this.liftBusy = false;
                  if(this.levelNumber == 7) {
                     this.liftMoving[liftIndex] = true;
                     this.liftGoingDown[liftIndex] = false;
                  }
               }
            } else {
               this.liftY[liftIndex] -= 3;
               if(this.levelNumber != 7) {
                  this.scrollY -= 3;
               }

               if(this.liftY[liftIndex] < this.liftMinY[liftIndex]) {
                  this.liftY[liftIndex] = this.liftMinY[liftIndex];
                  this.liftMoving[liftIndex] = false;
                  this.liftBusy = false;
                  if(this.levelNumber == 7) {
                     this.liftMoving[liftIndex] = true;
                     this.liftGoingDown[liftIndex] = true;
                  }
               }
            }
         }
      }

   }

   /**
    * Handles every key press. A dead player's keys are ignored unless the pause menu is open.
    * Checks run in priority order so only one mode takes a key: cheat sequence, lift switch, story
    * lines, quit question, pause menu, name entry, menu screens, the level complete page, and last
    * the gameplay keys.
    */
   public final void keyPressed(int key) {
      this.levelCompleteScreen = false;
      if(this.playerDead && !this.pauseMenuOpen && this.inGame) {
         return;
      }

      try {
         if(this.inGame) {
            // Shifts the history left and appends the key, so the array holds the last four keys
            // in order.
            for(int i = 1; i < this.keyHistory.length; ++i) {
               this.keyHistory[i - 1] = this.keyHistory[i];
            }

            this.keyHistory[this.keyHistory.length - 1] = key;
            boolean cheatEntered = true;

            for(int i = 0; i < this.keyHistory.length; ++i) {
               if(this.keyHistory[i] != this.cheatCode[i]) {
                  cheatEntered = false;
               }
            }

            if(cheatEntered) {
               this.endLevel();
            }
         }

         if(key == KEY_NUM0) {
            this.tryPressSwitch();
         }

         // Key 1 cancels walking here. While up-left is held, the check below ignores left and
         // right presses, so the diagonal shot carries on.
         if(key == KEY_NUM1) {
            this.keyLeftHeld = false;
            this.keyRightHeld = false;
         }

         if((key == KEY_NUM4 || key == -3 || key == KEY_NUM6 || key == -4) && this.keyUpLeftHeld) {
            return;
         }

         if(this.showingStory) {
            ++this.storyLineIndex;
            this.pauseOnHide = false;
            return;
         }

         if(this.confirmingQuit) {
            if(key == -7) {
               this.confirmingQuit = false;
               return;
            }

            // -6 answers yes and returns to the main menu through resetGame; any other key except
            // -7 leaves the question open.
            if(key == -6) {
               this.resetGame();
            }

            return;
         }

         if(this.pauseMenuOpen) {
            this.handleMenuKey(key);
            return;
         }

         if(this.screenId == 6) {
            this.handleNameKey(key);
            return;
         }

         if(this.screenId > 0) {
            this.handleGameMenuKey(key);
            return;
         }

         // A key on the level complete page adds levelBonus to score. After level 9 the victory
         // page shows for 5 s on this event thread, then the game resets and the high score step
         // runs. Otherwise the next level is saved and its story begins.
         if(this.levelComplete && !this.transitioning) {
            this.score += this.levelBonus;
            if(this.levelNumber >= 9) {
               this.inGame = false;
               this.transitioning = true;
               this.repaintNow();
               this.newsFlashActive = true;
               this.pendingGameReset = true;
               this.continues = 0;
               this.saveGame();
               this.repaintNow();
               this.pauseMillis(5000);
               this.newsFlashActive = false;
               this.transitioning = false;
               this.resetGame();
               this.continues = 0;
               this.finishNameEntry();
               return;
            }

            ++this.levelNumber;
            this.inGame = false;
            this.saveGame();
            this.repaintNow();
            this.beginStory();
            return;
         }

         // Gameplay keys: 7, 9 and -1 jump or stand up, 8 and -2 toggle crouching, 4 and 6 walk, 5
         // fires ahead, 2 fires up, 1 and 3 fire diagonally, -6 opens or closes the pause menu,
         // and star toggles sound; -3, -4 and -5 act as 4, 6 and 5. Most presses clear the other
         // held flags, so one action is held at a time.
         if(!this.gameOver || this.transitioning) {
            if(key != KEY_NUM9 && key != KEY_NUM7 && key != -1) {
               if(key != KEY_NUM8 && key != -2) {
                  if(key != KEY_NUM4 && key != -3) {
                     if(key != KEY_NUM6 && key != -4) {
                        if(key != KEY_NUM5 && key != -5) {
                           if(key == KEY_NUM2) {
                              this.crouching = false;
                              this.keyUpHeld = true;
                              this.keyUpLeftHeld = false;
                              this.keyUpRightHeld = false;
                              this.keyFireHeld = false;
                              this.keyLeftHeld = false;
                              this.keyRightHeld = false;
                              return;
                           }

                           if(key == KEY_NUM3) {
                              this.crouching = false;
                              this.keyUpRightHeld = true;
                              this.keyLeftHeld = false;
                              this.keyRightHeld = false;
                              return;
                           }

                           if(key == KEY_NUM1) {
                              this.crouching = false;
                              this.keyUpLeftHeld = true;
                              this.keyLeftHeld = false;
                              this.keyRightHeld = false;
                              return;
                           }

                           if(key == -6) {
                              if(!this.pauseMenuOpen) {
                                 this.pauseMenuOpen = true;
                                 this.menuIndex = 0;
                                 return;
                              }

                              this.pauseMenuOpen = false;
                              this.pauseOnHide = false;
                              return;
                           }

                           if(key == KEY_STAR && this.inGame) {
                              this.toggleSound();
                           }

                           return;
                        }

                        this.keyFireHeld = true;
                        this.keyLeftHeld = false;
                        this.keyUpLeftHeld = false;
                        this.keyRightHeld = false;
                        this.keyUpRightHeld = false;
                        return;
                     }

                     // A right press makes the player stand up only when they already face right.
                     // When the last press was left, this press turns the player in canMoveRight
                     // while still crouched, and a second right press stands them up.
                     if(this.crouching && !this.lastPressedLeft) {
                        this.crouching = false;
                     }

                     this.keyRightHeld = true;
                     this.lastPressedLeft = false;
                     this.keyUpHeld = false;
                     this.keyUpLeftHeld = false;
                     this.keyUpRightHeld = false;
                     this.keyFireHeld = false;
                     return;
                  }

                  if(this.crouching && this.lastPressedLeft) {
                     this.crouching = false;
                  }

                  this.keyLeftHeld = true;
                  this.lastPressedLeft = true;
                  this.keyUpHeld = false;
                  this.keyUpLeftHeld = false;
                  this.keyUpRightHeld = false;
                  this.keyFireHeld = false;
                  return;
               }

               // Down toggles crouching, and only on the ground.
               if(this.onGround) {
                  if(this.crouching) {
                     this.setPlayerState(1, true);
                     this.crouching = false;
                     return;
                  }

                  this.setPlayerState(3, true);
                  this.crouching = true;
               }

               return;
            }

            if(this.crouching) {
               this.crouching = false;
               this.setPlayerState(1, true);
               return;
            }

            // A jump starts only when standing still on the ground, with no lift run in progress
            // and no moving lift underfoot. It sets airTime to 0, so tick raises the player over
            // the next frames.
            int nearby;
            if(!this.liftBusy && this.onGround && this.playerState == 1 && ((nearby = this.findLiftUnderFeet(false)) == -1 || nearby != -1 && !this.liftMoving[nearby])) {
               this.onGround = false;
               this.lastJumpTime = frameCounter;
               this.airTime = 0L;
               this.setPlayerState(5, true);
            }
         }
      } catch (Throwable e) {
         return;
      }
   }

   /**
    * Limits the rate of fire per weapon: a new shot needs 6 frames since the last one, 8 for
    * weapon 2, 3 for weapon 3 and none for weapon 4. At 76 ms a tick, weapon 1 fires about every
    * 456 ms. This only sets a one-shot firing animation; firePlayerWeapon, called right after in
    * tick, sees animStep 0 and spawns the shot.
    */
   private final void handleShootKey(int key) {
      try {
         int delay = 6;
         if(this.weaponType == 2) {
            delay = 8;
         } else if(this.weaponType == 3) {
            delay = 3;
         } else if(this.weaponType == 4) {
            delay = 0;
         }

         if(frameCounter - this.lastShotTime < delay) {
            return;
         }

         this.lastShotTime = frameCounter;
         if(key == KEY_NUM1) {
            this.facingLeft = true;
            this.setPlayerState(7, false);
         } else if(key == KEY_NUM3) {
            this.facingLeft = false;
            this.setPlayerState(7, false);
         } else if(key == KEY_NUM2) {
            this.setPlayerState(6, false);
         } else if(key == KEY_NUM5 || key == -5) {
            if(!this.onGround) {
               this.setPlayerState(8, false);
            } else if(this.crouching) {
               this.setPlayerState(4, false);
            } else {
               this.setPlayerState(2, false);
            }
         }
      } catch (Throwable e) {
         ;
      }
   }

   /**
    * Spawns an object's shot on chosen frames of its attack animation, so the rate of fire follows
    * the animation table. Dying or surrendered objects never fire. Facings below 5 count as facing
    * left. Speeds are in hundredths of a pixel per tick, mostly 700.
    */
   private final void updateEnemyFire(int objectIndex) {
      if(this.objectAction[objectIndex] != 2 && !this.enemySurrendered[objectIndex]) {
         int facesLeft = 0;
         int shotXOffset = this.objectX[objectIndex];
         int shotYOffset = this.objectY[objectIndex];
         int ownerFacing = this.objectFacing[objectIndex];
         int objectType = this.objectType[objectIndex];
         byte shotKind = Bank.enemyShotTypes[objectType];
         if(ownerFacing < 5) {
            facesLeft = 1;
         }

         // Type 1 fires straight ahead on frame 4 of action 1.
         if(objectType == 1 && this.objectAction[objectIndex] == 1 && this.animFrame[objectIndex] == 4) {
            if(facesLeft == 1) {
               ownerFacing = 6;
               this.spawnShot(shotXOffset, shotYOffset, -700, 0, shotKind, objectIndex, 6);
            } else {
               ownerFacing = 2;
               this.spawnShot(shotXOffset + Bank.enemyWidths[objectType], shotYOffset, 700, 0, shotKind, objectIndex, 2);
            }
         }

         if(objectType == 9) {
            if(this.objectAction[objectIndex] == 1 && this.animFrame[objectIndex] == 1) {
               int midY = shotYOffset + Bank.enemyFrameHeights[objectType][0] / 2;
               if(facesLeft == 1) {
                  this.spawnShot(shotXOffset - Bank.enemyWidths[objectType], midY, -700, 0, shotKind, objectIndex, 2);
                  return;
               }

               this.spawnShot(shotXOffset + Bank.enemyWidths[objectType], midY, 700, 0, shotKind, objectIndex, 6);
               return;
            }
         } else if(objectType == 11) {
            if(this.objectAction[objectIndex] == 1 && (this.animFrame[objectIndex] == 1 || this.animFrame[objectIndex] == 3 || this.animFrame[objectIndex] == 5)) {
               int midX = shotXOffset + Bank.enemyWidths[objectType] / 2;
               int midY = shotYOffset + Bank.enemyFrameHeights[objectType][0] / 2;
               if(facesLeft == 1) {
                  this.spawnShot(midX, midY, -700, 700, shotKind, objectIndex, 3);
                  return;
               }

               this.spawnShot(midX, midY, 700, 700, shotKind, objectIndex, 5);
               return;
            }
         } else if(objectType == 10) {
            if(this.objectAction[objectIndex] == 1) {
               this.spawnShot(shotXOffset + Bank.enemyWidths[objectType] / 2, shotYOffset + Bank.enemyFrameHeights[objectType][0] / 2, 0, 700, shotKind, objectIndex, 4);
               return;
            }
         } else if(objectType == 13) {
            if(this.objectAction[objectIndex] == 1 && (this.animFrame[objectIndex] == 6 || this.animFrame[objectIndex] == 9)) {
               this.spawnShot(this.objectX[objectIndex], this.objectY[objectIndex] + Bank.enemyFrameHeights[objectType][0] / 3 * 2, -600, 500, shotKind, objectIndex, 3);
               return;
            }

            if(this.objectAction[objectIndex] == 5 && this.animFrame[objectIndex] == 6) {
               // random.nextInt() % 100 lies in -99..99, so the slower throw is taken for values
               // -99 to 29, about 65% of rolls, and the faster one otherwise. Both are grenades
               // thrown up and to the left.
               if(random.nextInt() % 100 < 30) {
                  this.spawnShot(shotXOffset, shotYOffset, -700, -350, 1, objectIndex, ownerFacing);
                  return;
               }

               this.spawnShot(shotXOffset, shotYOffset, -900, -450, 1, objectIndex, ownerFacing);
               return;
            }
         } else if(objectType == 7) {
            if(this.objectAction[objectIndex] == 1 && (this.animFrame[objectIndex] == 2 || this.animFrame[objectIndex] == 8 || this.animFrame[objectIndex] == 14)) {
               this.spawnShot(this.objectX[objectIndex] - 11, this.objectY[objectIndex] + Bank.enemyHeights[7] / 2 - 2, -600, 300, shotKind, objectIndex, 2);
               return;
            }
         } else if(objectType == 12) {
            if(this.animFrame[objectIndex] == 4 || this.animFrame[objectIndex] == 6 || this.animFrame[objectIndex] == 8 || this.animFrame[objectIndex] == 10) {
               this.spawnShot(shotXOffset - 6, shotYOffset + 29, -500, 260, shotKind, objectIndex, 3);
            }

            // On frame 1 a type 12 object picks a driving direction. random.nextInt() % 2 is -1, 0
            // or 1, and anything but 1 becomes -1, so it picks right about a quarter of the time;
            // within 30 px of either map edge it is sent back inward.
            if(this.animFrame[objectIndex] == 1) {
               // pick a random driving direction, turning back at the map edges
               this.objectExtra[objectIndex] = random.nextInt() % 2;
               if(this.objectExtra[objectIndex] != 1) {
                  this.objectExtra[objectIndex] = -1;
               }

               if(this.objectX[objectIndex] + Bank.enemyWidths[12] > this.mapWidthTiles * 16 - 30) {
                  this.objectExtra[objectIndex] = -1;
                  return;
               }

               if(this.objectX[objectIndex] < 30) {
                  this.objectExtra[objectIndex] = 1;
                  return;
               }
            }
         } else if(objectType == 6) {
            // Type 6 fires ahead on frames 2 and 8, and on level 9 also on frames 4 and 6. Action
            // 5 fires the same shot 15 px lower.
            if(this.levelNumber == 9 && this.objectAction[objectIndex] == 1 && (this.animFrame[objectIndex] == 4 || this.animFrame[objectIndex] == 6) || this.objectAction[objectIndex] == 1 && (this.animFrame[objectIndex] == 2 || this.animFrame[objectIndex] == 8)) {
               if(facesLeft == 1) {
                  this.spawnShot(shotXOffset, shotYOffset + 3, -700, 0, shotKind, objectIndex, 6);
                  return;
               }

               this.spawnShot(shotXOffset + Bank.enemyWidths[objectType], shotYOffset + 3, 700, 0, shotKind, objectIndex, 2);
               return;
            }

            if(this.levelNumber == 9 && this.objectAction[objectIndex] == 5 && (this.animFrame[objectIndex] == 4 || this.animFrame[objectIndex] == 6) || this.objectAction[objectIndex] == 5 && (this.animFrame[objectIndex] == 2 || this.animFrame[objectIndex] == 8)) {
               shotYOffset += 15;
               if(facesLeft == 1) {
                  this.spawnShot(shotXOffset, shotYOffset + 3, -700, 0, shotKind, objectIndex, 6);
                  return;
               }

               this.spawnShot(shotXOffset + Bank.enemyWidths[objectType], shotYOffset + 3, 700, 0, shotKind, objectIndex, 2);
               return;
            }
         } else if(objectType == 14) {
            // Type 14 fires only on level 9, on frame 4.
            if(this.levelNumber == 9 && this.objectAction[objectIndex] == 1 && this.animFrame[objectIndex] == 4) {
               if(this.objectFacing[objectIndex] == 2) {
                  this.spawnShot(shotXOffset - 12, shotYOffset + 12, -700, 0, shotKind, objectIndex, ownerFacing);
                  return;
               }

               this.spawnShot(shotXOffset + 12, shotYOffset + 12, 700, 0, shotKind, objectIndex, ownerFacing);
               return;
            }
         } else {
            if(objectType == 13) {
               if(this.objectAction[objectIndex] == 1) {
                  this.liftsFrozen = true;
                  return;
               }

               this.liftsFrozen = false;
               return;
            }

            if(objectType != 0 && objectType != 4) {
               if(objectType == 2) {
                  if(this.objectAction[objectIndex] == 1 && this.animFrame[objectIndex] == 5) {
                     shotXOffset -= 15;
                     shotYOffset -= 5;
                     if(facesLeft != 0) {
                        this.spawnShot(shotXOffset, shotYOffset, -600, -600, shotKind, objectIndex, ownerFacing);
                        return;
                     }

                     this.spawnShot(shotXOffset + Bank.enemyWidths[objectType], shotYOffset + 3, 600, -600, shotKind, objectIndex, ownerFacing);
                     return;
                  }
               } else if(objectType == 8 && this.objectAction[objectIndex] == 1 && this.animFrame[objectIndex] == 3) {
                  shotXOffset -= 15;
                  shotYOffset -= 5;
                  this.spawnShot(shotXOffset, shotYOffset, 0, -600, shotKind, objectIndex, ownerFacing);
               }
            } else if(this.objectAction[objectIndex] == 1 && (objectType == 4 && this.animFrame[objectIndex] == 1 || objectType == 0 && (this.animFrame[objectIndex] == 1 || this.animFrame[objectIndex] == 3 || this.animFrame[objectIndex] == 5))) {
               shotXOffset += 10;
               shotYOffset += 18;
               if(ownerFacing > 2 && ownerFacing < 6) {
                  shotXOffset += Bank.aimOffsetX[ownerFacing - 3];
                  shotYOffset += Bank.aimOffsetY[ownerFacing - 3];
               }

               int shotDx = 0;
               int shotDy = 0;
               if(ownerFacing == 0) {
                  shotDx = 0;
                  shotDy = -700;
               } else if(ownerFacing == 1) {
                  shotDx = -500;
                  shotDy = -500;
               } else if(ownerFacing == 2) {
                  shotDx = -700;
                  shotDy = 0;
                  shotXOffset -= 15;
               } else if(ownerFacing == 3) {
                  shotDx = -500;
                  shotDy = 500;
               } else if(ownerFacing == 4) {
                  shotDx = 0;
                  shotDy = 700;
               } else if(ownerFacing == 5) {
                  shotXOffset += 5;
                  shotYOffset += 5;
                  shotDx = 500;
                  shotDy = 500;
               } else if(ownerFacing == 6) {
                  shotDx = 700;
                  shotDy = 0;
                  shotXOffset += 15;
               } else if(ownerFacing == 7) {
                  shotDx = 500;
                  shotDy = -500;
               }

               this.spawnShot(shotXOffset, shotYOffset + 3, shotDx, shotDy, shotKind, objectIndex, ownerFacing);
               return;
            }
         }
      }
   }

   /**
    * Spawns the player's shot for the current firing animation. It acts only on step 0 and not in
    * the walking, standing, crouching or jumping states, so each handleShootKey call gives one
    * volley. Weapon 4 fires shot type 2 and the others type 0. Weapon 2 adds two side shots, and
    * the direction passed on picks the bullet frame that is drawn.
    */
   private final void firePlayerWeapon() {
      int state = this.playerState;
      if(this.animStep == 0 && state != 1 && state != 0 && state != 3 && state != 5) {
         try {
            int shotKind;
            if(this.weaponType == 4) {
               shotKind = 2;
            } else {
               shotKind = 0;
            }

            if(state != 2 && state != 4 && state != 8) {
               if(state == 6) {
                  int x;
                  int y;
                  if(!this.facingLeft) {
                     x = this.playerWorldX + 18;
                     y = this.playerWorldY + 3;
                  } else {
                     x = this.playerWorldX + 12;
                     y = this.playerWorldY + 3;
                  }

                  this.spawnShot(x, y, 0, -900, shotKind, -1, 0);
                  if(this.weaponType == 2) {
                     this.ammo += 2;
                     this.spawnShot(x + 1, y, 300, -900, shotKind, -1, 0);
                     this.spawnShot(x - 1, y, -300, -900, shotKind, -1, 0);
                  }
               } else if(state == 7) {
                  if(!this.facingLeft) {
                     int x = this.playerWorldX - 4 + 35;
                     int y = this.playerWorldY + 4;
                     // 642 on each axis is close to 900 / √2, so diagonal shots match the 900
                     // speed of straight ones. The side shots of weapon 2 move 100 between the
                     // axes to fan out.
                     this.spawnShot(x, y, 642, -642, shotKind, -1, 7);
                     if(this.weaponType == 2) {
                        this.ammo += 2;
                        this.spawnShot(x + 1, y + 1, 742, -542, shotKind, -1, 7);
                        this.spawnShot(x - 1, y - 1, 542, -742, shotKind, -1, 7);
                     }
                  } else {
                     int x = this.playerWorldX + 4;
                     int y = this.playerWorldY + 8;
                     this.spawnShot(x, y, -642, -642, shotKind, -1, 1);
                     if(this.weaponType == 2) {
                        this.ammo += 2;
                        this.spawnShot(x, y + 1, -442, -842, shotKind, -1, 1);
                        this.spawnShot(x, y - 1, -842, -442, shotKind, -1, 1);
                     }
                  }
               }
            } else {
               // Forward shots leave 22 px below the top, 36 px when crouched, from the front edge
               // of the facing side.
               int y = this.playerWorldY + 22;
               if(state == 4) {
                  y += 14;
               }

               int x;
               int direction;
               if(!this.facingLeft) {
                  x = this.playerWorldX + 35;
                  direction = 6;
               } else {
                  direction = 2;
                  x = this.playerWorldX;
               }

               if(this.animStep == 0) {
                  int dx;
                  if(!this.facingLeft) {
                     dx = 900;
                  } else {
                     dx = -900;
                  }

                  this.spawnShot(x, y, dx, 0, shotKind, -1, direction);
                  if(this.weaponType == 2) {
                     this.ammo += 2;
                     this.spawnShot(x, y + 1, dx, 300, shotKind, -1, direction);
                     this.spawnShot(x, y - 1, dx, -300, shotKind, -1, direction);
                  }
               }
            }
         } catch (Throwable e) {
            ;
         }
      }
   }

   /**
    * Fills the first free of the 20 shot slots, storing the position in hundredths of a pixel. A
    * player shot, owner -1, plays its sound even when no slot is free, and ammo drops only when a
    * slot is taken. Setting i to 20 ends the loop after one slot.
    */
   private final void spawnShot(int x, int y, int dx, int dy, int type, int ownerIndex, int direction) {
      if(ownerIndex == -1) {
         if(this.weaponType == 4) {
            this.playSound(12);
         } else {
            this.playSound(11);
         }
      }

      for(int i = 0; i < 20; ++i) {
         if(!this.shotActive[i]) {
            if(ownerIndex == -1) {
               --this.ammo;
            }

            this.shotActive[i] = true;
            this.shotX[i] = x * 100;
            this.shotY[i] = y * 100;
            this.shotDx[i] = dx;
            this.shotDy[i] = dy;
            this.shotType[i] = type;
            this.shotOwner[i] = ownerIndex;
            this.shotFrame[i] = direction;
            i = 20;
         }
      }

   }

   /**
    * Draws a region from the left edge of the image, starting at row srcY, turned by rotation
    * quarter turns: 1 is 90 degrees, 2 is 180, and any other value except 0 is 270. The TOP|LEFT
    * anchor applies to the turned region.
    */
   private void drawRotatedRegion(Graphics graphics, Image sourceImage, int x, int y, int frame, int width, int height, int rotation, int srcY) {
      try {
         int transform = Sprite.TRANS_NONE;
         if(rotation != 0) {
            if(rotation == 1) {
               transform = Sprite.TRANS_ROT90;
            } else if(rotation == 2) {
               transform = Sprite.TRANS_ROT180;
            } else {
               transform = Sprite.TRANS_ROT270;
            }
         }

         graphics.drawRegion(sourceImage, 0, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
      } catch (Throwable e) {
         ;
      }
   }

   /**
    * Draws from the first image of the array only.
    */
   private void drawSpriteFrames(Graphics graphics, Image[] sourceImages, int x, int y, int frame, int width, int height, boolean flip) {
      this.drawSpriteFrame(graphics, sourceImages[0], x, y, frame, width, height, flip);
   }

   /**
    * Draws one frame of a sheet laid out in columns, mirrored when flip is set. Any exception,
    * such as from a null image, is swallowed, so nothing is drawn.
    */
   private void drawSpriteFrame(Graphics graphics, Image sourceImage, int x, int y, int frame, int width, int height, boolean flip) {
      try {
         int transform = Sprite.TRANS_NONE;
         if(flip) {
            transform = Sprite.TRANS_MIRROR;
         }

         // Sheets are laid out in columns. With 16 px frames in a 64 px tall sheet there are 4
         // rows, so frame 9 is column 2, row 1, drawn from (32, 16).
         int rows = sourceImage.getHeight() / height;
         graphics.drawRegion(sourceImage, frame / rows * width, frame % rows * height, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
      } catch (Throwable e) {
         ;
      }
   }

   private final void drawSpriteRows(Graphics graphics, Image[] sourceImages, int x, int y, int frame, int width, int height, boolean flip, int srcY) {
      this.drawSpriteRow(graphics, sourceImages[0], x, y, frame, width, height, flip, srcY);
   }

   /**
    * Draws the region at x 0 and row srcY of a sheet whose frames are stacked vertically, mirrored
    * when flip is set. The region is found from srcY and height alone, which the callers take from
    * the Bank offset tables because frame heights differ.
    */
   private final void drawSpriteRow(Graphics graphics, Image sourceImage, int x, int y, int frame, int width, int height, boolean flip, int srcY) {
      try {
         int transform = Sprite.TRANS_NONE;
         if(flip) {
            transform = Sprite.TRANS_MIRROR;
         }

         graphics.drawRegion(sourceImage, 0, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   /**
    * Draws the loading phase chosen by fadeLevel. Each image is loaded on its first draw and kept
    * until it is released.
    */
   private void drawLoadingScreen(Graphics graphics) {
      try {
         if(this.fadeLevel == 2) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            if(this.logoImage == null) {
               this.logoImage = this.resources.loadImage("mgm.png");
            }

            graphics.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         } else if(this.fadeLevel == 3) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            if(this.splashImage == null) {
               this.splashImage = this.resources.loadImage("robosplash.png");
            }

            graphics.drawImage(this.splashImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            // The bar is drawn only while progress is below 100.
            if(this.loadProgress < 100) {
               graphics.setColor(0xff00);
               int left = (this.screenWidth - this.loadBarWidth) / 2;
               int top = this.screenHeight - 5;
               // The bar is loadBarWidth wide, so 50% on a 176 px screen fills 77 px.
               int width = this.loadProgress * this.loadBarWidth / 100;
               graphics.drawRect(left, top, this.loadBarWidth, 4);
               graphics.fillRect(left, top, width, 5);
            }
         }
      } catch (Throwable e) {
         ;
      }
   }

   /**
    * Draws the menu screen for screenId. Row text sits at y 50 + 11 × n, the same formula
    * drawMenuCursor uses, so menuSelection n points at the row drawn there: on screens 15 and 17,
    * Yes at 72 is row 2 and No at 83 is row 3, matching selectMenuItem.
    */
   private final void drawMenu(Graphics graphics) {
      // startY centres the five 14 px score rows in the space under the logo: a 40 px logo on a
      // 208 px screen gives 40 + (208 - 40 - 70) / 2 = 89.
      int startY = this.menuLogo.getHeight() + (this.screenHeight - this.menuLogo.getHeight() - this.highScoreValues.length * 14) / 2;
      if(this.screenId == 1) {
         this.drawBackground(graphics);
         this.drawMenuCursor(graphics);
         this.drawText(graphics, "PLAY", 30, 50);
         this.drawText(graphics, "HIGH SCORE", 30, 61);
         this.drawText(graphics, "HELP", 30, 72);
         this.drawText(graphics, "OPTIONS", 30, 83);
         this.drawText(graphics, "ABOUT", 30, 94);
         this.drawText(graphics, "EXIT", 30, 105);
      } else if(this.screenId == 4) {
         this.drawBackground(graphics);
         this.drawMenuCursor(graphics);
         this.drawText(graphics, "Overview", 30, 50);
         this.drawText(graphics, "Moving", 30, 61);
         this.drawText(graphics, "Actions", 30, 72);
         this.drawText(graphics, "Shooting", 30, 83);
         this.drawText(graphics, "General", 30, 94);
         this.drawText(graphics, "Back", 30, 105);
      } else if(this.screenId == 17) {
         this.drawBackground(graphics);
         this.drawMenuCursor(graphics);
         this.drawText(graphics, "Are you sure?", 30, 40);
         this.drawText(graphics, "Yes", 30, 72);
         this.drawText(graphics, "No", 30, 83);
      } else if(this.screenId == 15) {
         this.drawBackground(graphics);
         this.drawMenuCursor(graphics);
         this.drawText(graphics, "Are you sure?", 30, 40);
         this.drawText(graphics, "Yes", 30, 72);
         this.drawText(graphics, "No", 30, 83);
      } else if(this.screenId == 16) {
         // With continues the rows are New Game 2, Continue Game 3 and Back 4; without them, New
         // Game 1 and Back 2, matching the selection ranges set in selectMenuItem.
         if(this.continues > 0) {
            this.drawBackground(graphics);
            this.drawMenuCursor(graphics);
            this.drawText(graphics, "CONTINUES: " + this.continues, 30, 40);
            this.drawText(graphics, "New Game", 30, 72);
            this.drawText(graphics, "Continue Game", 30, 83);
            this.drawText(graphics, "Back", 30, 94);
         } else {
            this.drawBackground(graphics);
            this.drawMenuCursor(graphics);
            this.drawText(graphics, "New Game", 30, 61);
            this.drawText(graphics, "Back", 30, 72);
         }
      } else if(this.screenId != 10 && this.screenId != 12 && this.screenId != 8 && this.screenId != 9 && this.screenId != 7 && this.screenId != 14) {
         if(this.screenId == 5) {
            this.drawBackground(graphics);
            graphics.setColor(255, 255, 0);

            for(int i = 0; i < this.highScoreValues.length; ++i) {
               int rowY = startY + i * 14;
               if(this.highScoreNames[i] == null) {
                  this.highScoreNames[i] = "AAA";
               }

               this.drawText(graphics, this.highScoreNames[i], 10, rowY);
               // Scores are right-aligned 15 px from the edge using measureTextWidth.
               this.drawText(graphics, Integer.toString(this.highScoreValues[i]), this.screenWidth - 15 - this.measureTextWidth("" + this.highScoreValues[i]), rowY);
            }
         } else if(this.screenId == 11) {
            this.drawTextPage(graphics);
         } else if(this.screenId == 6) {
            this.drawBackground(graphics);
            graphics.setColor(255, 255, 0);

            for(int i = 0; i < this.highScoreValues.length; ++i) {
               int rowY = startY + i * 14;
               // The row being edited is drawn separately below, so it is skipped here.
               if(i != this.nameEntrySlot) {
                  if(this.highScoreNames[i] == null) {
                     this.highScoreNames[i] = "AAA";
                  }

                  this.drawText(graphics, this.highScoreNames[i], 10, rowY);
                  this.drawText(graphics, Integer.toString(this.highScoreValues[i]), this.screenWidth - 15 - this.measureTextWidth("" + this.highScoreValues[i]), rowY);
               }
            }

            int rowY = startY + this.nameEntrySlot * 14;
            int charX = 10;

            for(int i = 0; i < 3; ++i) {
               if(i == this.nameCharIndex) {
                  // blink the character being edited
                  if(this.nameBlinkCount < 3) {
                     ++this.nameBlinkCount;
                     this.drawText(graphics, this.nameChars[i], charX, rowY);
                  } else {
                     ++this.nameBlinkCount;
                     if(this.nameBlinkCount >= 6) {
                        this.nameBlinkCount = 0;
                     }
                  }
               } else {
                  this.drawText(graphics, this.nameChars[i], charX, rowY);
               }

               charX += 7;
            }

            this.drawText(graphics, Integer.toString(this.highScoreValues[this.nameEntrySlot]), this.screenWidth - 15 - this.measureTextWidth("" + this.highScoreValues[this.nameEntrySlot]), rowY);
         } else if(this.screenId == 3) {
            this.drawBackground(graphics);
            this.drawMenuCursor(graphics);
            // Option values are right-aligned on rows 50, 61 and 72, which are cursor rows 0 to 2.
            if(this.soundOn) {
               this.drawText(graphics, "ON", this.screenWidth - (this.measureTextWidth("ON") + 5), 50);
            } else {
               this.drawText(graphics, "OFF", this.screenWidth - (this.measureTextWidth("OFF") + 5), 50);
            }

            if(this.musicOn) {
               this.drawText(graphics, "ON", this.screenWidth - (this.measureTextWidth("ON") + 5), 61);
            } else {
               this.drawText(graphics, "OFF", this.screenWidth - (this.measureTextWidth("OFF") + 5), 61);
            }

            if(this.trainingTextOn) {
               this.drawText(graphics, "ON", this.screenWidth - (this.measureTextWidth("ON") + 5), 72);
            } else {
               this.drawText(graphics, "OFF", this.screenWidth - (this.measureTextWidth("OFF") + 5), 72);
            }

            this.drawText(graphics, "SOUND:", 17, 50);
            this.drawText(graphics, "Music:", 17, 61);
            this.drawText(graphics, "Training Text:", 17, 72);
            this.drawText(graphics, "Back", 17, 83);
         }
      } else {
         this.drawBackground(graphics);
         this.drawTextPage(graphics);
      }

   }

   /**
    * Game over page, drawn as a story screen.
    */
   private final void drawDefeatScreen(Graphics graphics) {
      this.drawStoryScreen(graphics, "Bad News! Robocop has been destroyed by Clarence\'s gang. ");
   }

   /**
    * Shows the total as score plus levelBonus, since the bonus is only added to score on the next
    * key press.
    */
   private final void drawLevelComplete(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.drawCenteredText(graphics, "Level Complete", 25);
      this.drawText(graphics, "Level Score : " + this.levelBonus, 10, 60);
      this.drawText(graphics, "Score : " + (this.score + this.levelBonus), 10, 80);
   }

   /**
    * Draws the current story line while its index is in range. tick ends the story once the index
    * passes the end or reaches a line starting with '%'.
    */
   private final void drawStoryText(Graphics graphics) {
      if(this.storyLineIndex < Bank.storyTexts[this.levelNumber].length && Bank.storyTexts[this.levelNumber] != null) {
         this.drawStoryScreen(graphics, Bank.storyTexts[this.levelNumber][this.storyLineIndex]);
      }

   }

   /**
    * Lays out a story page: the text wrapped by showText goes 8 px per line under the optional
    * break image. With the image, the block is sized to the space left, (screenHeight -
    * imageHeight) / 8 lines; a 60 px image on 208 px gives 18 lines and an image top of (208 -
    * 204) / 2 = 2. Without it, the wrapped lines are centred. The text is wrapped again on every
    * frame.
    */
   private final void drawStoryScreen(Graphics graphics, String text) {
      try {
         this.showText(text);
         int imageHeight = 0;
         if(mediaBreakImage != null) {
            imageHeight = mediaBreakImage.getHeight();
         }

         int lineCount = (this.screenHeight - imageHeight) / 8;
         if(imageHeight == 0) {
            lineCount = this.wrappedLines.length;
         }

         int imageTopY = (this.screenHeight - (lineCount * 8 + imageHeight)) / 2;
         int textTopY = imageTopY + imageHeight;
         if(mediaBreakImage != null) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            this.drawSpriteFrame(graphics, mediaBreakImage, (this.screenWidth - mediaBreakImage.getWidth()) / 2, imageTopY, 0, mediaBreakImage.getWidth(), mediaBreakImage.getHeight(), false);
         } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         }

         this.drawStoryLines(graphics, textTopY);
      } catch (Throwable e) {
         ;
      }
   }

   private final void drawPlaceholder(Graphics graphics) {
   }

   public final void paint(Graphics graphics) {
      this.renderFrame(graphics);
   }

   /**
    * Draws one frame. Screens take priority in a fixed order, each returning early: pending level
    * start, victory news, loading, game over, level complete, menus and story. The level is drawn
    * back to front: background, tiles, level 7 extras, rocket, objects, pickups, player, lifts,
    * shots, switch arrow, doors, explosions, flames, HUD and overlays, so later layers cover
    * earlier ones.
    */
   public final void renderFrame(Graphics graphics) {
      try {
         if(!this.inGame && this.pendingScreen != -1) {
            this.drawPlaceholder(graphics);
            return;
         }

         if(this.newsFlashActive) {
            this.drawStoryScreen(graphics, "Breaking News! Robocop has won his battle against crime. Order has been restored in the city.");
            return;
         }

         if(this.fadeLevel > 0) {
            this.drawLoadingScreen(graphics);
            return;
         }

         if(this.gameOver) {
            this.drawDefeatScreen(graphics);
            return;
         }

         if(this.levelCompleteScreen) {
            this.drawLevelComplete(graphics);
            return;
         }

         if(this.screenId > 0) {
            this.drawMenu(graphics);
            return;
         }

         if(this.showingStory) {
            this.drawStoryText(graphics);
            return;
         }

         // The first three frames of a level draw nothing.
         if(frameCounter < 3L) {
            return;
         }

         if(!this.inGame) {
            return;
         }

         // The background scrolls at 1/parallax of the map speed and repeats every tile width:
         // scrollX 300 with parallax 2 and a 128 px tile gives an offset of -(150 % 128) = -22.
         int parallax = Bank.bgParallax[this.tilesetIndex];
         int bgOffsetX = -(this.scrollX / parallax) % Bank.bgTileWidth[this.tilesetIndex];
         int bgOffsetY = -(this.scrollY / parallax) % Bank.bgTileHeight[this.tilesetIndex];
         // Tilesets 0 and 2 use one bottom-anchored strip, and tileset 1 a grid of tiles.
         int bgType = -1;
         if(this.tilesetIndex != 0 && this.tilesetIndex != 2) {
            if(this.tilesetIndex == 1) {
               bgType = 1;
            }
         } else {
            bgType = 0;
         }

         if(backgroundImages[0] == null) {
            graphics.setColor(this.backgroundFallbackColors[bgType]);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         } else {
            byte rows = Bank.bgRows[this.tilesetIndex];
            // Enough columns to cover the width plus a partly scrolled one: screen width / image
            // width + 1, plus 1 more when the division leaves a remainder.
            int columns = this.screenWidth / backgroundImages[0].getWidth() + 1;
            if(this.screenWidth % backgroundImages[0].getWidth() > 0) {
               ++columns;
            }

            for(int column = 0; column < columns; ++column) {
               for(int row = 0; row < rows; ++row) {
                  int drawX = bgOffsetX + Bank.bgTileWidth[this.tilesetIndex] * column;
                  int drawY = bgOffsetY + Bank.bgTileHeight[this.tilesetIndex] * row;
                  boolean bgFlip;
                  // Mirrors every other background tile, chosen by its column in the scrolled
                  // background rather than on screen, so each tile keeps its mirroring as it
                  // moves.
                  if((this.scrollX / parallax + drawX) / Bank.bgTileWidth[this.tilesetIndex] % 2 == 1) {
                     bgFlip = true;
                  } else {
                     bgFlip = false;
                  }

                  if(bgType == 0) {
                     // A strip shorter than the screen leaves the band above it filled with the
                     // fallback colour.
                     if(backgroundImages[0].getHeight() < this.screenHeight) {
                        graphics.setColor(this.backgroundFallbackColors[bgType]);
                        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight - backgroundImages[0].getHeight());
                     }

                     this.drawSpriteFrame(graphics, backgroundImages[bgType], drawX, this.screenHeight - backgroundImages[0].getHeight(), 0, Bank.bgTileWidth[this.tilesetIndex], Bank.bgTileHeight[this.tilesetIndex], bgFlip);
                  } else if(bgType == 1) {
                     this.drawSpriteFrames(graphics, backgroundImages, drawX, drawY, 0, Bank.bgTileWidth[this.tilesetIndex], Bank.bgTileHeight[this.tilesetIndex], bgFlip);
                  }
               }
            }
         }

         // The view splits into whole tiles and a remainder within a tile: scrollX 100 starts at
         // map column 6 and draws screen column 0 at x -4.
         int tileOffsetX = this.scrollX / 16;
         int tileOffsetY = this.scrollY / 16;
         int scrollFracX = this.scrollX % 16;
         int scrollFracY = this.scrollY % 16;

         for(int tileColumn = 0; tileColumn < this.visibleTilesX; ++tileColumn) {
            for(int tileRow = 0; tileRow < this.visibleTilesY; ++tileRow) {
               int mapX = tileOffsetX + tileColumn;
               int mapY = tileOffsetY + tileRow;
               if(mapX >= 0 && mapX < this.mapWidthTiles && mapY >= 0 && mapY < this.mapHeightTiles) {
                  try {
                     byte tileType;
                     if((tileType = this.tileMap[mapX][mapY]) >= 0) {
                        if(!this.pauseMenuOpen) {
                           // animated tiles flicker between two frames
                           if(this.tilesetIndex == 2 && (tileType == 11 || tileType == 42)) {
                              // Math.abs(random.nextInt() % 20) is above 2 for 17 of its 20
                              // values, so the usual frame shows about 85% of the time and the
                              // other flickers in. The choice is skipped while paused, so the
                              // picture stays still.
                              if(Math.abs(random.nextInt() % 20) > 2) {
                                 tileType = 11;
                              } else {
                                 tileType = 42;
                              }
                           }

                           if(this.tilesetIndex == 1) {
                              if(tileType == 9) {
                                 if(Math.abs(random.nextInt() % 20) > 2) {
                                    tileType = 9;
                                 } else {
                                    tileType = 38;
                                 }
                              } else if(tileType != 36 && tileType != 40) {
                                 // Tiles 7 and 39 share a cycle in which 39 is the usual frame,
                                 // shown for 12 of the 15 roll values.
                                 if(tileType == 7 || tileType == 39) {
                                    if(Math.abs(random.nextInt() % 15) > 2) {
                                       tileType = 39;
                                    } else {
                                       tileType = 7;
                                    }
                                 }
                              } else if(Math.abs(random.nextInt() % 20) > 2) {
                                 tileType = 36;
                              } else {
                                 tileType = 40;
                              }
                           }
                        }

                        this.drawSpriteFrame(graphics, tilesetImage, tileColumn * 16 - scrollFracX, tileRow * 16 - scrollFracY, tileType, 16, 16, false);
                     }
                  } catch (Throwable e) {
                     ;
                  }
               }
            }
         }

         int dropWidth = Bank.doorWidths[0];
         int dropHeight = Bank.doorHeights[0];
         // The drop uses the first door image: frame 0 while falling, frame 1 within three rows of
         // the map bottom.
         if(this.dropY < (this.mapHeightTiles - 3) * 16) {
            this.drawSpriteFrame(graphics, doorImages[0], this.dropX - this.scrollX, this.dropY - this.scrollY, 0, dropWidth, dropHeight, false);
         } else {
            this.drawSpriteFrame(graphics, doorImages[0], this.dropX - this.scrollX, this.dropY - this.scrollY, 1, dropWidth, dropHeight, false);
         }

         if(this.levelNumber == 7) {
            // Draws six vertical lines in three colour pairs from the top of the screen down to
            // the arm, then the arm as two 20 px halves, the right one mirrored.
            int cableX = this.robotX - this.scrollX;
            graphics.setColor(240, 224, 64);
            graphics.drawLine(cableX + 16, 0, cableX + 16, this.robotY - this.scrollY);
            graphics.drawLine(cableX + 23, 0, cableX + 23, this.robotY - this.scrollY);
            graphics.setColor(224, 112, 0);
            graphics.drawLine(cableX + 17, 0, cableX + 17, this.robotY - this.scrollY);
            graphics.drawLine(cableX + 22, 0, cableX + 22, this.robotY - this.scrollY);
            graphics.setColor(80, 23, 23);
            graphics.drawLine(cableX + 18, 0, cableX + 18, this.robotY - this.scrollY);
            graphics.drawLine(cableX + 21, 0, cableX + 21, this.robotY - this.scrollY);
            this.drawSpriteRows(graphics, this.armImages, this.robotX - this.scrollX, this.robotY - this.scrollY, this.robotFrame, 20, Bank.armFrameHeights[this.robotFrame], false, this.robotFrame * Bank.armFrameHeights[0]);
            this.drawSpriteRows(graphics, this.armImages, this.robotX - this.scrollX + 20, this.robotY - this.scrollY, this.robotFrame, 20, Bank.armFrameHeights[this.robotFrame], true, this.robotFrame * Bank.armFrameHeights[0]);
         }

         if(this.rocketActive) {
            this.drawSpriteFrame(graphics, this.rocketImage, this.rocketX - this.scrollX, this.rocketY - this.scrollY, this.rocketFrame, 23, 6, false);
         }

         int objectIndex;
         for(int nearbyIndex = 0; nearbyIndex < 10 && (objectIndex = this.nearbyObjects[nearbyIndex]) != -1; ++nearbyIndex) {
            int type = this.objectType[objectIndex];
            int drawX = this.objectX[objectIndex] - this.scrollX;
            boolean flip = false;
            if(this.objectFacing[objectIndex] > 4) {
               flip = true;
            }

            // Surrendered objects draw frame 0 of their surrender sheet in place of any animation.
            if(this.enemySurrendered[objectIndex]) {
               int drawY = this.objectY[objectIndex] - this.scrollY;
               this.drawSpriteRows(graphics, enemySurrenderSheets[type], drawX, drawY, 0, Bank.enemySurrenderWidths[type], Bank.enemySurrenderHeights[type], flip, 0);
            } else if(this.animFrame[objectIndex] != -1) {
               int animId = 0;

               try {
                  animId = Bank.enemyAnimations[type][this.objectAction[objectIndex]][this.animFrame[objectIndex]];
               } catch (Throwable e) {
                  ;
               }

               // Animation id -99 draws nothing for that frame. Id 99 takes the frame from the
               // facing, reusing frames 3, 2 and 1 mirrored for facings 5, 6 and 7.
               if(animId != -99) {
                  if(animId == 99) {
                     int facing;
                     if((facing = this.objectFacing[objectIndex]) == 5) {
                        facing = 3;
                     } else if(facing == 6) {
                        facing = 2;
                     } else if(facing == 7) {
                        facing = 1;
                     }

                     animId = facing;
                  }

                  int width = Bank.enemyWidths[type];
                  int frameHeight = Bank.enemyFrameHeights[type][animId];
                  // Frames are aligned at the object's feet: drawY is objectY plus the full height
                  // minus the frame height.
                  int drawY = this.objectY[objectIndex] - this.scrollY + (Bank.enemyHeights[type] - frameHeight);
                  int bodyDx = 0;
                  int bodyDy = 0;
                  int bodyFrame = 0;
                  int legFrame = 0;
                  int legDx = 0;
                  int legDy = 0;
                  int bodyWidth = 0;
                  int bodyHeight = 0;
                  int legWidth = 0;
                  int legHeight = 0;
                  // Two-part objects read [body frame, leg frame, body dx, body dy, leg dx, leg
                  // dy] from enemyPartLayout, and the stacked body and legs are bottom-aligned as
                  // one.
                  if(Bank.enemyPartCounts[type] == 2) {
                     bodyFrame = Bank.enemyPartLayout[type][animId][0];
                     legFrame = Bank.enemyPartLayout[type][animId][1];
                     bodyDx = Bank.enemyPartLayout[type][animId][2];
                     bodyDy = Bank.enemyPartLayout[type][animId][3];
                     legDx = Bank.enemyPartLayout[type][animId][4];
                     legDy = Bank.enemyPartLayout[type][animId][5];
                     bodyWidth = Bank.enemyWidths[type];
                     bodyHeight = Bank.enemyFrameHeights[type][bodyFrame];
                     legWidth = Bank.enemyLegWidths[type];
                     legHeight = Bank.enemyLegFrameHeights[type][legFrame];
                     drawY = this.objectY[objectIndex] - this.scrollY + (Bank.enemyHeights[type] - (bodyHeight + legHeight));
                  }

                  // Objects no longer alive, or off screen, are not drawn.
                  if(this.objectAlive[objectIndex] && drawX > -width && drawX < this.screenWidth && drawY > -Bank.enemyHeights[type] && drawY < this.screenHeight) {
                     if(this.objectAction[objectIndex] == 2) {
                        drawY = this.objectY[objectIndex] - this.scrollY + (Bank.enemyHeights[type] - Bank.enemyDeathFrameHeights[type][animId]);
                        if(this.objectType[objectIndex] == 4) {
                           drawY += 11;
                        }

                        this.drawSpriteRows(graphics, enemyDeathSheets[type], drawX, drawY, animId, Bank.enemyDeathWidths[type], Bank.enemyDeathFrameHeights[type][animId], flip, Bank.enemyDeathFrameOffsets[type][animId]);
                        // While the death animation shows frame 0, each drawn frame slides the
                        // object by Bank.deathSlide away from its facing, so the slide is done
                        // here in drawing rather than in tick. Blood is drawn beside it when
                        // bloodType is 1 or 2.
                        if(animId == 0) {
                           int bloodY = drawY;
                           int bloodX;
                           if(flip) {
                              bloodX = drawX - 10;
                              this.objectX[objectIndex] -= Bank.deathSlide[this.objectType[objectIndex]];
                           } else {
                              this.objectX[objectIndex] += Bank.deathSlide[this.objectType[objectIndex]];
                              bloodX = drawX + 31;
                           }

                           if(this.objectType[objectIndex] != 4 && (this.gameMidlet.bloodType == 1 || this.gameMidlet.bloodType == 2)) {
                              this.drawSpriteFrames(graphics, bloodImages, bloodX, bloodY, 0, 14, 18, flip);
                           }
                        }
                     } else if(Bank.enemyPartCounts[type] == 1) {
                        // Type 4 draws from sheet 0 at an offset per facing, and updateShots
                        // applies the same offset to its hit box.
                        if(type == 4) {
                           drawX += Bank.enemyPartLayout[type][this.objectFacing[objectIndex]][0];
                           drawY += Bank.enemyPartLayout[type][this.objectFacing[objectIndex]][1];
                           this.drawSpriteRows(graphics, enemySpriteSheets[0], drawX, drawY, animId, width, frameHeight, flip, Bank.enemyFrameOffsets[type][animId]);
                        } else {
                           try {
                              this.drawSpriteRows(graphics, enemySpriteSheets[type], drawX, drawY, animId, width, frameHeight, flip, Bank.enemyFrameOffsets[type][animId]);
                           } catch (Throwable e) {
                              ;
                           }
                        }
                     } else if(Bank.enemyPartCounts[type] == 2) {
                        if(flip) {
                           bodyDx = -bodyDx;
                           legDx = -legDx;
                        }

                        this.drawSpriteRows(graphics, enemySpriteSheets[type], drawX + bodyDx, drawY + bodyDy, bodyFrame, bodyWidth, bodyHeight, flip, Bank.enemyFrameOffsets[type][bodyFrame]);
                        this.drawSpriteRows(graphics, enemyLegSheets[type], drawX + legDx, drawY + legDy, legFrame, legWidth, legHeight, flip, Bank.enemyLegFrameOffsets[type][legFrame]);
                     }

                     if(fireImage != null && type == 3) {
                        this.drawSpriteFrame(graphics, fireImage, drawX - 10, drawY - 15, 0, 29, 16, false);
                     }

                     if(type == 12) {
                        this.drawRotatedRegion(graphics, wheelImage, drawX + 10, drawY + 39, 0, 21, 21, this.objectX[objectIndex] % 4, 0);
                        this.drawRotatedRegion(graphics, wheelImage, drawX + 81, drawY + 39, 0, 21, 21, this.objectX[objectIndex] % 4, 0);
                     }

                     // Hit feedback for two frames after damage: sparks for types 7, 9, 10 and 11,
                     // and blood for the others when bloodType is 1 or 2.
                     if(this.sparkUntil[objectIndex] > frameCounter && this.objectAction[objectIndex] != 2 && this.objectType[objectIndex] != 4) {
                        int sparkX = drawX + 5;
                        int sparkY = drawY + 10;
                        if(type == 12) {
                           sparkX += 25;
                           sparkY -= 5;
                        }

                        if(type != 11 && type != 9 && type != 10) {
                           if(type == 7) {
                              this.drawSpriteFrame(graphics, sparkImage, sparkX + 10, sparkY, 0, 14, 15, false);
                           } else if(this.gameMidlet.bloodType == 1 || this.gameMidlet.bloodType == 2) {
                              this.drawSpriteFrames(graphics, bloodImages, sparkX, sparkY, 0, 10, 10, flip);
                           }
                        } else {
                           this.drawSpriteFrame(graphics, sparkImage, sparkX, sparkY, 0, 14, 15, false);
                        }
                     }

                     // Named objects get a label and a health bar above their top.
                     graphics.setColor(-1);
                     int nameX = this.objectX[objectIndex] - this.scrollX;
                     int nameY = this.objectY[objectIndex] - this.scrollY - 6;
                     if(this.objectType[objectIndex] == 12) {
                        this.drawText(graphics, "EMIL", nameX, nameY - 15);
                        this.drawHealthBar(graphics, nameX, nameY, this.objectHealth[objectIndex], Bank.enemyHealth[this.objectType[objectIndex]]);
                     } else if(this.objectType[objectIndex] == 13) {
                        this.drawText(graphics, "CLARENCE", nameX, nameY - 15);
                        this.drawHealthBar(graphics, nameX, nameY, this.objectHealth[objectIndex], Bank.enemyHealth[this.objectType[objectIndex]]);
                     } else if(this.objectType[objectIndex] == 14) {
                        this.drawText(graphics, "JONES", nameX, nameY - 15);
                        this.drawHealthBar(graphics, nameX, nameY, this.objectHealth[objectIndex], Bank.enemyHealth[this.objectType[objectIndex]]);
                     } else if(this.objectType[objectIndex] == 7) {
                        this.drawText(graphics, "ED209", nameX, nameY - 15);
                        this.drawHealthBar(graphics, nameX, nameY, this.objectHealth[objectIndex], Bank.enemyHealth[this.objectType[objectIndex]]);
                     }
                  }
               }
            }
         }

         for(int pickupIndex = 0; pickupIndex < 20; ++pickupIndex) {
            // expiring pickups blink
            if(this.pickupActive[pickupIndex] && (this.pickupExpiry[pickupIndex] == -1L || frameCounter > this.pickupExpiry[pickupIndex] - 15L && frameCounter % 2L == 1L || frameCounter < this.pickupExpiry[pickupIndex] - 15L)) {
               this.drawSpriteFrame(graphics, powerupImage, this.pickupX[pickupIndex] - this.scrollX, this.pickupY[pickupIndex] - this.scrollY, this.pickupType[pickupIndex], 12, 12, false);
            }
         }

         int state = this.playerState;

         try {
            if(this.playerDead) {
               this.keyLeftHeld = false;
               this.keyRightHeld = false;
               // The death frame is bottom-aligned to the player's 55 px box.
               int deathOffsetY = this.playerHeightPx - Bank.deathFrameHeights[Bank.deathSequence[this.deathStep]];
               this.drawSpriteRows(graphics, this.deathImages, playerScreenX, playerScreenY + deathOffsetY, Bank.deathSequence[this.deathStep], 31, Bank.deathFrameHeights[Bank.deathSequence[this.deathStep]], this.facingLeft, Bank.deathFrameOffsets[Bank.deathSequence[this.deathStep]]);
            } else {
               if(state == -1) {
                  state = 0;
               }

               // Rows of Bank.playerAnimParts hold [top frame, leg frame, top dx, top dy, leg dx,
               // leg dy]. The offsets change sign when facing left, and the legs shift 5 px right
               // to centre the 25 px leg strip under the 35 px top.
               byte topFrame = Bank.playerAnimParts[state][this.animFrameIndex][0];
               byte legFrame = Bank.playerAnimParts[state][this.animFrameIndex][1];
               int topDx = Bank.playerAnimParts[state][this.animFrameIndex][2];
               byte topDy = Bank.playerAnimParts[state][this.animFrameIndex][3];
               int legDx = Bank.playerAnimParts[state][this.animFrameIndex][4];
               byte legDy = Bank.playerAnimParts[state][this.animFrameIndex][5];
               if(this.facingLeft) {
                  topDx = -topDx;
                  legDx = -legDx;
               }

               legDx += 5;
               this.drawSpriteRows(graphics, playerTopSheet, playerScreenX + topDx, playerScreenY + topDy, topFrame, 35, Bank.topFrames[topFrame][0], this.facingLeft, Bank.topFrames[topFrame][1]);
               this.drawSpriteRows(graphics, playerLegSheet, playerScreenX + legDx, playerScreenY + legDy, legFrame, 25, Bank.legFrames[legFrame][0], this.facingLeft, Bank.legFrames[legFrame][1]);
            }

            // The hit spark shows for three frames after damage, at a random offset from a point
            // 10 px right of and 15 px below the player's top-left.
            if(this.sparkVisible && this.hitFlashUntil > frameCounter) {
               int sparkX = playerScreenX + 10 + this.sparkDx;
               int sparkY = playerScreenY + 15 + this.sparkDy;
               this.drawSpriteFrame(graphics, sparkImage, sparkX, sparkY, 0, 14, 15, false);
            }

            if(this.landedOnEnemy && this.onGround) {
               int sparkX = playerScreenX + 5;
               int sparkY = playerScreenY + this.playerHeightPx - 8;
               this.drawSpriteFrame(graphics, sparkImage, sparkX, sparkY, 0, 14, 15, false);
               this.drawSpriteFrame(graphics, sparkImage, sparkX + 13, sparkY, 0, 14, 15, false);
            }
         } catch (Throwable e) {
            ;
         }

         for(int liftIndex = 0; liftIndex < this.liftCount; ++liftIndex) {
            int sectionLeft = this.liftX[liftIndex];
            int sectionTop = this.liftY[liftIndex] - 6;
            if(sectionLeft + 48 > this.scrollX && sectionLeft < this.scrollX + this.screenWidth) {
               // Tileset 2 lifts draw three 16 px sections. Others draw two 24 px halves, the
               // right one mirrored, and on level 0 two rails run from the lift down to world y
               // 104.
               if(this.tilesetIndex == 2) {
                  for(int i = 0; i < 3; ++i) {
                     this.drawSpriteFrames(graphics, this.liftImages[1], sectionLeft - this.scrollX + i * 16, sectionTop - this.scrollY, 0, 16, 16, false);
                  }
               } else {
                  this.drawSpriteFrames(graphics, this.liftImages[0], sectionLeft - this.scrollX, sectionTop - this.scrollY, 0, 24, 9, false);
                  this.drawSpriteFrames(graphics, this.liftImages[0], sectionLeft - this.scrollX + 24, sectionTop - this.scrollY, 0, 24, 9, true);
                  if(this.levelNumber == 0) {
                     graphics.setColor(240, 224, 64);
                     int leftRailX = sectionLeft - this.scrollX + 5;
                     int rightRailX = leftRailX + 48 - 11;
                     int topY = sectionTop - this.scrollY;
                     int bottomY = 112 - this.scrollY - 8;
                     graphics.drawLine(leftRailX, topY, leftRailX, bottomY);
                     graphics.drawLine(rightRailX, topY, rightRailX, bottomY);
                  }
               }
            }
         }

         for(int shotIndex = 0; shotIndex < 20; ++shotIndex) {
            if(this.shotActive[shotIndex]) {
               if(this.shotType[shotIndex] == 1) {
                  // Shots are drawn at their pixel position, hundredths divided by 100, minus the
                  // scroll. Grenades turn with their spin frame.
                  this.drawRotatedRegion(graphics, grenadeImage, this.shotX[shotIndex] / 100 - this.scrollX, this.shotY[shotIndex] / 100 - this.scrollY, 0, 6, 6, this.shotFrame[shotIndex], 0);
               } else if(this.shotType[shotIndex] == 5) {
                  this.drawSpriteFrame(graphics, this.emilBulletImage, this.shotX[shotIndex] / 100 - this.scrollX, this.shotY[shotIndex] / 100 - this.scrollY, 0, 5, 4, false);
               } else if(this.shotType[shotIndex] == 3) {
                  this.drawSpriteFrame(graphics, this.clarenceBulletImage, this.shotX[shotIndex] / 100 - this.scrollX, this.shotY[shotIndex] / 100 - this.scrollY, 0, 6, 7, false);
               } else if(this.shotType[shotIndex] == 4) {
                  this.drawSpriteFrame(graphics, this.ed209BulletImage, this.shotX[shotIndex] / 100 - this.scrollX, this.shotY[shotIndex] / 100 - this.scrollY, 0, 11, 5, false);
               } else if(this.shotType[shotIndex] == 2) {
                  // laser: pick the beam frame and rotation from the shot direction
                  int direction;
                  int laserFrame;
                  int rotation;
                  // Directions 0 and 4 use frame 1 turned 90 degrees, 1 and 5 frame 0 unturned, 2
                  // and 6 frame 1 unturned, and 3 and 7 frame 0 turned 90 degrees, so two images
                  // cover all eight directions.
                  if((direction = this.shotFrame[shotIndex]) != 0 && direction != 4) {
                     if(direction != 1 && direction != 5) {
                        if(direction != 2 && direction != 6) {
                           laserFrame = 0;
                           rotation = 1;
                        } else {
                           laserFrame = 1;
                           rotation = 0;
                        }
                     } else {
                        laserFrame = 0;
                        rotation = 0;
                     }
                  } else {
                     laserFrame = 1;
                     rotation = 1;
                  }

                  this.drawRotatedRegion(graphics, laserImage, this.shotX[shotIndex] / 100 - this.scrollX, this.shotY[shotIndex] / 100 - this.scrollY, laserFrame, 12, Bank.laserFrameHeights[laserFrame], rotation, Bank.laserFrameOffsets[laserFrame]);
               } else {
                  // Player bullets use the direction stored in shotFrame as their row in the ammo
                  // sheet.
                  this.drawSpriteRow(graphics, ammoImage, this.shotX[shotIndex] / 100 - this.scrollX, this.shotY[shotIndex] / 100 - this.scrollY, this.shotFrame[shotIndex], 5, Bank.bulletFrameHeights[this.shotFrame[shotIndex]], false, Bank.bulletFrameOffsets[this.shotFrame[shotIndex]]);
               }
            }
         }

         if(this.nearbyLiftIndex != -1) {
            int rotation = 0;
            // The switch arrow shows only when the lift is idle and the player is in switch range.
            // It is turned 180 degrees when liftGoingDown is clear, and it bobs with bobOffset.
            if(!this.liftMoving[this.nearbyLiftIndex] && this.playerWorldX + 5 > this.liftX[this.nearbyLiftIndex] && this.playerWorldX + 25 - 5 < this.liftX[this.nearbyLiftIndex] + 48) {
               if(!this.liftGoingDown[this.nearbyLiftIndex]) {
                  rotation = 2;
               }

               this.drawRotatedRegion(graphics, arrowImage, playerScreenX + 35, playerScreenY + 25 + this.bobOffset, 0, 7, 14, rotation, 0);
            }
         }

         for(int doorIndex = 0; doorIndex < this.doorCount; ++doorIndex) {
            try {
               int doorX = this.doorX[doorIndex] - this.scrollX;
               int doorY = this.doorY[doorIndex] - this.scrollY;
               int doorType = this.doorType[doorIndex];
               int doorWidth = Bank.doorWidths[doorType];
               int doorHeight = Bank.doorHeights[doorType];
               if(this.doorNearby[doorIndex]) {
                  // A type 0 door below full strength shows its damaged frame.
                  if(doorType == 0 && this.doorHealth[doorIndex] < Bank.doorStrengths[doorType]) {
                     this.drawSpriteFrame(graphics, doorImages[doorType], doorX, doorY, 1, doorWidth, doorHeight, false);
                  } else {
                     this.drawSpriteFrame(graphics, doorImages[doorType], doorX, doorY, 0, doorWidth, doorHeight, false);
                  }
               }
            } catch (Throwable e) {
               ;
            }
         }

         for(int flashIndex = 0; flashIndex < 6; ++flashIndex) {
            if(flashActive[flashIndex]) {
               // Explosion frames follow Bank.explosionSequence. tick frees the slot when the
               // index reaches the last entry, so that entry is never drawn.
               byte frame = Bank.explosionSequence[flashFrame[flashIndex]];
               int x = flashX[flashIndex] - this.scrollX;
               int y = flashY[flashIndex] - this.scrollY;
               int frameOffset = Bank.explosionFrameOffsets[frame];
               this.drawSpriteRow(graphics, explosionImage, x, y, frame, 31, Bank.explosionFrameHeights[frame], false, frameOffset);
            }
         }

         for(int nearbyIndex = 0; nearbyIndex < 10 && (objectIndex = this.nearbyObjects[nearbyIndex]) != -1; ++nearbyIndex) {
            // Type 5 objects get a flame in front of them, moved 50 px right and mirrored when
            // facing right, and type 8 objects a jet flame; both alternate two frames every 3
            // ticks.
            if(this.objectType[objectIndex] == 5) {
               byte frame = Bank.enemyAnimations[this.objectType[objectIndex]][this.objectAction[objectIndex]][this.animFrame[objectIndex]];
               int flameX = this.objectX[objectIndex] - this.scrollX - 15;
               int flameY = this.objectY[objectIndex] - this.scrollY + Bank.flameYOffsets[frame];
               boolean flameFlip = false;
               if(this.objectFacing[objectIndex] == 6) {
                  flameFlip = true;
                  flameX += 50;
               }

               int flameFrame = 0;
               if(frameCounter % 6L < 3L) {
                  flameFrame = 1;
               }

               int flameOffset = Bank.flameFrameOffsets[flameFrame];
               this.drawSpriteRows(graphics, flameImages, flameX, flameY, flameFrame, 19, Bank.flameFrameHeights[flameFrame], flameFlip, flameOffset);
            }

            if(this.objectType[objectIndex] == 8) {
               int jetflameX = this.objectX[objectIndex] - this.scrollX - 15 + 38;
               int jetflameY = this.objectY[objectIndex] - this.scrollY + 18;
               boolean jetflameFlip = false;
               if(this.objectFacing[objectIndex] == 6) {
                  jetflameFlip = true;
                  jetflameX -= 29;
               }

               int jetflameFrame = 0;
               if(frameCounter % 6L < 3L) {
                  jetflameFrame = 1;
               }

               this.drawSpriteRows(graphics, this.jetflameImages, jetflameX, jetflameY, jetflameFrame, 8, Bank.jetFlameHeights[jetflameFrame], jetflameFlip, Bank.jetFlameOffsets[jetflameFrame]);
            }
         }

         // Weapon box: a colour per weapon, icon frame 0 for weapon 1 and frame 1 otherwise, then
         // an infinity sign for weapon 1 or the ammo count.
         int iconFrame = 0;
         if(this.weaponType != 1) {
            iconFrame = 1;
         }

         if(this.weaponType == 4) {
            graphics.setColor(255, 0, 0);
         } else if(this.weaponType == 3) {
            graphics.setColor(255, 255, 0);
         } else if(this.weaponType == 2) {
            graphics.setColor(0, 0, 255);
         } else if(this.weaponType == 1) {
            graphics.setColor(120, 120, 120);
         }

         graphics.fillRect(2, 1, 24, 13);
         this.drawSpriteFrame(graphics, weaponIcons, 2, 1, iconFrame, 24, 13, false);
         if(this.weaponType == 1) {
            this.drawSpriteFrame(graphics, infinityImage, 5, 18, 0, 16, 6, false);
         } else {
            this.drawNumber(graphics, Integer.toString(this.ammo), 5, 18);
         }

         // The score shown is score plus levelBonus, placed 6 px per digit in from the right edge.
         String scoreText = Integer.toString(this.levelBonus + this.score);
         this.drawNumber(graphics, scoreText, this.screenWidth - 6 * scoreText.length() - 6, 3);
         // The armor bar is 20 + armor / 3 px wide, 53 px at 100. Graphics.setColor(int) ignores
         // the top byte, so the bar is pure red on 4 of every 8 frames while armor is under 50,
         // and black otherwise.
         int armorBarWidth = 20 + this.armor / 3;
         int red = 0;
         if(this.armor < 50 && frameCounter % 8L < 4L) {
            red = 255;
         }

         graphics.setColor((155 << 24) + ((red & 255) << 16));
         graphics.fillRect(28, 1, armorBarWidth, 13);
         this.drawNumber(graphics, Integer.toString(this.armor) + "%", 29, 3);
         // The quit question labels the soft keys: Yes on the left for -6 and No on the right for
         // -7, as keyPressed expects.
         if(this.confirmingQuit) {
            graphics.setColor(-1);
            this.drawAlignedText(graphics, "Are you sure?", this.screenWidth / 2, 40, 1);
            this.drawText(graphics, "Yes", 1, this.screenHeight - 13);
            this.drawText(graphics, "No", this.screenWidth - "No".length() * 8, this.screenHeight - 13);
         } else if(this.pauseMenuOpen) {
            // Taking one off frameCounter for each painted frame cancels the increment in tick, so
            // frame-based timers do not run while the pause menu is open.
            --frameCounter;
            graphics.setColor(-1);
            int itemBaseY = 50 + this.menuIndex * 11;
            this.drawSpriteFrame(graphics, this.badgeImage, 4, itemBaseY, Bank.badgeSequence[this.badgeFrame], 12, 12, false);
            ++this.badgeFrame;
            if(this.badgeFrame >= Bank.badgeSequence.length) {
               this.badgeFrame = 0;
            }

            this.drawText(graphics, "CONTINUE", 37, 50);
            String soundLabel;
            if(this.soundOn) {
               soundLabel = "SOUND ON";
            } else {
               soundLabel = "SOUND OFF";
            }

            this.drawText(graphics, soundLabel, 37, 61);
            this.drawText(graphics, "EXIT", 37, 72);
            this.drawText(graphics, "OK", 1, this.screenHeight - 10);
         }

         // Messages are not drawn while the pause menu is open.
         if(this.messageLine1 != null && !this.pauseMenuOpen) {
            graphics.setColor(-1);
            this.drawCenteredText(graphics, this.messageLine1, 40);
            if(this.messageLine2 != null) {
               this.drawCenteredText(graphics, this.messageLine2, 52);
            }

            if(this.messageLine3 != null) {
               this.drawCenteredText(graphics, this.messageLine3, 64);
            }
         }

         graphics.setColor(-1);
         if(!this.inGame || this.pendingScreen == -1) {
            return;
         }

         this.drawPlaceholder(graphics);
      } catch (Throwable e) {
         return;
      }
   }

   /**
    * Starts an explosion in the first free of six slots, centred by moving the point 7 px up and
    * left; with all slots busy nothing happens. The player takes 5 damage if their box overlaps
    * the 31 px wide blast grown by 5 px. With applyDamage, nearby live objects inside the blast
    * grown by 10 px take 5 damage too.
    */
   private final void startFlash(int x, int y, boolean applyDamage) {
      for(int index = 0; index < 6; ++index) {
         if(!flashActive[index]) {
            flashX[index] = x - 7;
            flashY[index] = y - 7;
            flashActive[index] = true;
            flashFrame[index] = 0;
            this.playSound(7);
            if(this.playerWorldX < flashX[index] + 31 + 5 && this.playerWorldX + 35 > flashX[index] - 5 && this.playerWorldY < flashY[index] + Bank.explosionFrameHeights[1] + 5 && this.playerWorldY + this.playerHeightPx > flashY[index] - 5) {
               this.damagePlayer(5, true, false);
            }

            if(applyDamage) {
               int objectIndex;
               for(int n = 0; n < 10 && (objectIndex = this.nearbyObjects[n]) != -1; ++n) {
                  int objectX = this.objectX[objectIndex];
                  int objectY = this.objectY[objectIndex];
                  int objectType = this.objectType[objectIndex];
                  int objectWidth = Bank.enemyWidths[objectType];
                  int objectHeight = Bank.enemyHeights[objectType];
                  if(this.objectAlive[objectIndex] && objectX < flashX[index] + 31 + 10 && objectX + objectWidth > flashX[index] - 10 && objectY < flashY[index] + Bank.explosionFrameHeights[1] + 10 && objectY + objectHeight > flashY[index] - 10) {
                     this.damageObject(objectIndex, 5);
                  }
               }

               return;
            }
            break;
         }
      }

   }

   /**
    * Starts an animation from its first step. loop decides whether tick repeats it or falls back
    * through resetPlayerAnimation.
    */
   private void setPlayerState(int action, boolean loop) {
      this.playerState = action;
      this.animStep = 0;
      this.loopAnim = loop;
   }

   /**
    * Moves the player dx pixels in the world. With scrolling, the view moves, clamped at 8 on the
    * left and at (mapWidthTiles - visibleTilesX) × 16 on the right, where the player walks across
    * the screen instead. Between those limits the player drifts toward Bank.playerScreenX for the
    * level: with dx -6 while left of it, scrollX drops by 12 and the screen x rises by 6, which is
    * still a 6 px world move.
    */
   private final void movePlayer(int dx) {
      try {
         if(!this.scrolling) {
            playerScreenX += dx;
            if(playerScreenX < 0) {
               playerScreenX = 0;
            } else if(playerScreenX >= this.screenWidth - 35) {
               playerScreenX -= dx;
            }
         } else {
            this.scrollX += dx;
            if(this.scrollX <= 8) {
               if(playerScreenX > 6) {
                  playerScreenX -= Math.abs(dx);
               }

               this.scrollX = 8;
            } else if(this.scrollX >= (this.mapWidthTiles - this.visibleTilesX) * 16) {
               // A map 100 tiles wide with 12 visible columns stops scrolling at 1408.
               this.scrollX = (this.mapWidthTiles - this.visibleTilesX) * 16;
               if(playerScreenX < this.screenWidth - (35 + Math.abs(dx))) {
                  playerScreenX += Math.abs(dx);
               }
            } else if(playerScreenX < Bank.playerScreenX[this.levelNumber]) {
               // drift the player back toward the level's preferred screen position
               this.scrollX -= Math.abs(dx);
               playerScreenX += Math.abs(dx);
            } else if(playerScreenX > Bank.playerScreenX[this.levelNumber]) {
               this.scrollX += Math.abs(dx);
               playerScreenX -= Math.abs(dx);
            }
         }
      } catch (Throwable e) {
         ;
      }
   }

   /**
    * One game frame. With the level complete page up, it only repaints. Otherwise it handles the
    * story, game over or a running level, then repaints, adds 1 to frameCounter and sleeps. Inside
    * a level the order matters: world position first, then animation, firing, doors, ground,
    * movement, camera, lifts, shots, timers, enemies, rocket and pickups, and the paint that
    * follows shows the result.
    */
   public final void tick() {
      if(this.levelCompleteScreen) {
         this.repaintNow();
         return;
      }

      long frameStart = System.currentTimeMillis();

      try {
         // Losing the screen during a level or a story opens the pause menu.
         if(!this.isShown() && (this.inGame || this.showingStory)) {
            this.pauseMenuOpen = true;
         }

         if(this.newsFlashActive) {
            this.repaintNow();
         }

         // The story ends past its last line or at a line starting with '%'. startLevel loads the
         // map, movePlayer(0) applies the scroll clamps, and four pending values each force a
         // repaint before the level shows.
         if(this.showingStory && (this.storyLineIndex >= Bank.storyTexts[this.levelNumber].length || Bank.storyTexts[this.levelNumber][this.storyLineIndex].charAt(0) == '%')) {
            this.showingStory = false;
            this.wrappedLines = null;
            this.startLevel();
            this.movePlayer(0);
            this.inGame = true;
            this.setPendingScreen(255);
            this.setPendingScreen(192);
            this.setPendingScreen(128);
            this.setPendingScreen(64);
            this.pendingScreen = -1;
         } else {
            if(this.showingStory && this.storyLineIndex < Bank.storyTexts[this.levelNumber].length) {
               this.repaintNow();
               return;
            }

            // Game over adds the level bonus to score, returns to the main menu, and goes to name
            // entry when the score earns a place.
            if(this.gameOver) {
               this.inGame = false;
               this.score += this.levelBonus;
               this.resetGame();
               if(this.findHighScoreSlot(this.score) != -1) {
                  this.finishNameEntry();
               }
            } else if(this.inGame && !this.pauseMenuOpen) {
               if(this.pauseOnHide) {
                  this.pauseOnHide = false;
                  this.pauseMenuOpen = true;
               }

               // playerWorldX/playerWorldY are refreshed once per tick from scroll plus screen
               // position. Later moves in the same tick do not update them.
               this.playerWorldX = this.scrollX + playerScreenX;
               this.playerWorldY = this.scrollY + playerScreenY;
               // The death sequence advances one step per tick. At its end the defeat page shows
               // and this thread sleeps 5 s before tick handles the game over.
               if(this.playerDead) {
                  ++this.deathStep;
                  if(this.deathStep >= Bank.deathSequence.length) {
                     this.gameOver = true;
                     this.inGame = false;
                     this.playerDead = false;
                     this.repaintNow();
                     this.pauseMillis(5000);
                  }
               }

               // The walking state with no move key held, or while in the air, falls back to a
               // resting state.
               if(this.playerState == 0) {
                  if(!this.onGround) {
                     this.resetPlayerAnimation();
                  } else if(!this.keyLeftHeld && !this.keyRightHeld) {
                     this.resetPlayerAnimation();
                  }
               }

               // animStep indexes the sequence. Past its end a looping animation restarts and a
               // one-shot animation falls back through resetPlayerAnimation.
               if(this.animStep >= Bank.playerAnimSequences[this.playerState].length) {
                  if(this.loopAnim) {
                     this.animStep = 0;
                  } else {
                     this.resetPlayerAnimation();
                  }
               } else {
                  this.animFrameIndex = Bank.playerAnimSequences[this.playerState][this.animStep];
                  ++this.animStep;
               }

               // Only one held fire key counts per tick, in the order fire, up, up-left, up-right.
               if(this.keyFireHeld) {
                  this.handleShootKey(KEY_NUM5);
               } else if(this.keyUpHeld) {
                  this.handleShootKey(KEY_NUM2);
               } else if(this.keyUpLeftHeld) {
                  this.handleShootKey(KEY_NUM1);
               } else if(this.keyUpRightHeld) {
                  this.handleShootKey(KEY_NUM3);
               }

               this.firePlayerWeapon();

               for(int i = 0; i < 6; ++i) {
                  if(flashActive[i]) {
                     ++flashFrame[i];
                     if(flashFrame[i] >= Bank.explosionSequence.length - 1) {
                        flashActive[i] = false;
                     }
                  }
               }

               // doorNearby marks doors that stand and are on screen; only those block the player,
               // take shots, carry the player and are drawn.
               for(int i = 0; i < this.doorCount; ++i) {
                  try {
                     int doorX = this.doorX[i] - this.scrollX;
                     int doorY = this.doorY[i] - this.scrollY;
                     boolean intact = this.doorIntact[i];
                     int doorType = this.doorType[i];
                     int doorWidth = Bank.doorWidths[doorType];
                     int doorHeight = Bank.doorHeights[doorType];
                     if(intact && doorX > -doorWidth && doorX < this.screenWidth && doorY < this.screenHeight && doorY > -doorHeight) {
                        this.doorNearby[i] = true;
                     } else {
                        this.doorNearby[i] = false;
                     }
                  } catch (Throwable e) {
                     ;
                  }
               }

               // Ground is worked out again each frame. Two lift widths are tested: the wider
               // band, from the true argument, makes the player grounded, and the narrower one,
               // from false, is the lift the player can use and ride.
               this.onGround = false;
               this.nearbyLiftIndex = this.findLiftUnderFeet(false);
               if(this.findLiftUnderFeet(true) != -1) {
                  this.onGround = true;
               }

               this.airTime = frameCounter - this.lastJumpTime;
               if(this.nearbyLiftIndex != -1) {
                  if(!this.liftMoving[this.nearbyLiftIndex]) {
                     if(this.bobOffset > 3) {
                        this.bobStep = -3;
                     } else if(this.bobOffset < -3) {
                        this.bobStep = 3;
                     }

                     this.bobOffset += this.bobStep;
                  } else {
                     this.bobOffset = 0;
                     this.bobStep = 3;
                  }

                  this.onGround = true;
                  // The rider's world y is set so the feet sit 4 px below the lift top, and a jump
                  // that lands here ends with lastJumpTime pushed 99 frames back.
                  this.playerWorldY = this.liftY[this.nearbyLiftIndex] + 4 - this.playerHeightPx;
                  if(this.playerState == 5) {
                     this.resetPlayerAnimation();
                     this.lastJumpTime = frameCounter - 99L;
                  }
               } else if(!this.onGround) {
                  // rise for the first frames of a jump, then fall
                  if(this.airTime < 5L) {
                     // Rising lasts for airTime 0 to 4, 30 px in all. At 5 and 6 the player hangs,
                     // and from 7 on falls 6 px a tick until ground is found.
                     this.scrollY -= 6;
                  } else if(this.airTime >= 7L) {
                     this.scrollY += 6;
                  }
               }

               // After the rising phase, the tile under the feet is probed in two columns: the
               // near edge and the next column in the facing direction. On a solid tile the feet
               // are snapped to 1 px into its top: a bottom at world y 165 has overlap 5, scrollY
               // drops by 4, and the bottom sits at 161.
               if(this.airTime > 5L) {
                  int tileX;
                  int tileX2;
                  int tileY;
                  if(this.facingLeft) {
                     tileX = (playerScreenX + this.scrollX + 35 - 6) / 16;
                     tileX2 = tileX - 1;
                     tileY = (playerScreenY + this.scrollY + this.playerHeightPx) / 16;
                  } else {
                     tileX = (playerScreenX + this.scrollX + 6) / 16;
                     tileX2 = tileX + 1;
                     tileY = (playerScreenY + this.scrollY + this.playerHeightPx) / 16;
                  }

                  if(tileX > 0 && tileX2 < this.mapWidthTiles && tileY > 0 && tileY < this.mapHeightTiles) {
                     byte tile1 = this.tileMap[tileX][tileY];
                     byte tile2 = this.tileMap[tileX2][tileY];
                     if(this.isSolid(tile1) || this.isSolid(tile2)) {
                        this.onGround = true;
                        if(this.playerState == 5) {
                           this.resetPlayerAnimation();
                        }

                        int overlap;
                        if((overlap = (this.scrollY + playerScreenY + this.playerHeightPx) % 16) > 0) {
                           this.scrollY -= overlap - 1;
                        }
                     }
                  }

                  int doorStep;
                  // Door tops carry the player too, lifted by the overlap that findDoorOverlap
                  // returns.
                  if((doorStep = this.findDoorOverlap()) != 999) {
                     this.onGround = true;
                     if(this.playerState == 5) {
                        this.resetPlayerAnimation();
                        this.lastJumpTime = frameCounter - 99L;
                     }

                     this.scrollY -= doorStep;
                  }
               }

               // Movement: level triggers are checked, then canMoveLeft, which also frees
               // hostages, makes arrests and takes pickups. The step is skipped while crouching or
               // riding a moving lift, and the walk animation is set only when on the ground now
               // or in the last tick.
               if(this.keyLeftHeld) {
                  this.checkLevelTriggers();
                  if(this.canMoveLeft()) {
                     this.facingLeft = true;
                     if(!this.crouching && (this.nearbyLiftIndex == -1 || !this.liftMoving[this.nearbyLiftIndex])) {
                        if(!this.onGround && !this.wasOnGround) {
                           this.movePlayer(-6);
                        } else {
                           this.movePlayer(-6);
                           if(!this.crouching && this.playerState != 0) {
                              this.setPlayerState(0, true);
                           }
                        }
                     }
                  }
               } else if(this.keyRightHeld) {
                  this.checkLevelTriggers();
                  if(this.canMoveRight()) {
                     // Tutorial hints advance only on moves to the right.
                     this.updateTutorial();
                     this.facingLeft = false;
                     if(!this.crouching && (this.nearbyLiftIndex == -1 || !this.liftMoving[this.nearbyLiftIndex])) {
                        if(!this.onGround && !this.wasOnGround) {
                           this.movePlayer(6);
                        } else {
                           this.movePlayer(6);
                           if(this.playerState != 0) {
                              this.setPlayerState(0, true);
                           }
                        }
                     }
                  }
               }

               this.wasOnGround = this.onGround;
               // The camera is pinned to the bottom of the map here. scrollY becomes
               // mapHeightTiles*16 - mapHeightPx, and any vertical movement of the player is moved
               // into playerScreenY instead. For a 20-row map on a 208 px screen, scrollY is always
               // 112 at this point.
               int overflow = this.scrollY - (this.mapHeightTiles * 16 - this.mapHeightPx);
               playerScreenY += overflow;
               this.scrollY -= overflow;

               // The view scrolls up only when the player rises above screen y 60. It moves one
               // pixel per step so that playerScreenY stays at 60.
               while(playerScreenY < 60) {
                  ++playerScreenY;
                  --this.scrollY;
               }

               // scrollY is kept at 0 or more here, and the player moves on screen instead.
               while(this.scrollY < 0) {
                  ++this.scrollY;
                  --playerScreenY;
               }

               if(!this.liftsFrozen) {
                  this.updateLifts();
               }

               this.updateShots();
               // Messages last 30 frames, about 2.3 s at 76 ms a frame. A pending level end waits
               // for its message to expire before showing the level complete page.
               if(frameCounter > this.messageStartTime + 30L) {
                  this.messageLine1 = null;
                  this.messageLine2 = null;
                  this.messageLine3 = null;
                  if(this.levelEndPending) {
                     this.levelEndPending = false;
                     this.showLevelComplete();
                  }
               }

               if(this.ammo < 0) {
                  this.weaponType = 1;
                  this.ammo = 0;
               }

               // The nearby list is rebuilt every 5 frames, on frames 1, 6, 11 and so on.
               if(frameCounter % 5L == 1L) {
                  this.updateNearbyObjects();
               }

               // On level 7, robotX/robotY place the hanging robot. It drifts left 2 px a tick.
               // Once 60 px past the left edge, it walks back toward the player; when above them it
               // lets go of the drop, which falls 5 px a tick and bursts two tiles above the map
               // bottom.
               if(this.levelNumber == 7) {
                  if(!this.robotWalkingIn) {
                     if(!this.robotDropped) {
                        this.robotX -= 2;
                     }
                  } else {
                     this.robotFrame = 1;
                     // The arm lets go when the player's left 12 px lie under its 20 px span.
                     if(this.playerWorldX >= this.robotX && this.playerWorldX + 12 <= this.robotX + 20) {
                        this.robotWalkingIn = false;
                        this.robotDropped = true;
                        this.robotFrame = 0;
                     }

                     if(!this.robotDropped) {
                        if(this.playerWorldX > this.robotX) {
                           this.robotX += 2;
                        } else {
                           this.robotX -= 2;
                        }

                        this.dropX = this.robotX + 10;
                        this.dropY = this.robotY + 20;
                     }
                  }

                  if(this.robotDropped && this.dropY > (this.mapHeightTiles - 2) * 16) {
                     this.startFlash(this.dropX, this.dropY, false);
                     this.robotDropped = false;
                     // Moving the drop to x -50 keeps it out of view until the arm carries it
                     // again.
                     this.dropX = -50;
                  }

                  if(this.robotX + 60 < this.scrollX) {
                     this.robotWalkingIn = true;
                  }

                  if(this.robotDropped) {
                     this.dropY += 5;
                     if(this.dropY >= this.mapHeightTiles * 16) {
                        this.robotDropped = false;
                     }
                  }
               }

               int objectIndex;
               // Updates each nearby object in order: gravity, per-type movement, attack
               // scheduling, rocket launch, facing, animation, per-type walking, driving, aiming,
               // extra movement and finally firing.
               for(int n = 0; n < 10 && (objectIndex = this.nearbyObjects[n]) != -1; ++n) {
                  int type = this.objectType[objectIndex];
                  int x = this.objectX[objectIndex];
                  int y = this.objectY[objectIndex];
                  int width = Bank.enemyWidths[type];
                  int height = Bank.enemyHeights[type];
                  if(this.enemySurrendered[objectIndex]) {
                     height = Bank.enemySurrenderHeights[type];
                  }

                  int action = this.objectAction[objectIndex];
                  boolean loops = this.animLoops[objectIndex];
                  long nextAction = this.nextActionTime[objectIndex];
                  byte fireDelay = Bank.enemyFireDelays[type];
                  // Walking types fall 4 px a tick until the tile under a point one third across
                  // their width, or the next column, is solid, and are then lifted by the overlap
                  // so their feet rest on the tile top. Flying, fixed and vehicle types, and every
                  // object on level 7, skip this.
                  if(type != 4 && type != 7 && type != 8 && type != 10 && type != 11 && type != 9 && type != 12 && this.levelNumber != 7) {
                     // gravity for walking enemies
                     int grounded = 0;
                     int tileX = (x + width / 3) / 16;
                     int tileX2 = tileX + 1;
                     int tileY = (this.objectY[objectIndex] + height) / 16;
                     if(tileX > 0 && tileX2 > 0 && tileX < this.mapWidthTiles && tileX2 < this.mapWidthTiles && tileY > 0 && tileY < this.mapHeightTiles) {
                        byte tile1 = this.tileMap[tileX][tileY];
                        byte tile2 = this.tileMap[tileX2][tileY];
                        if(this.isSolid(tile1) || this.isSolid(tile2)) {
                           grounded = 1;
                           int overlap;
                           if((overlap = (y + height) % 16) > 0) {
                              this.objectY[objectIndex] -= overlap;
                           }
                        }
                     }

                     if(grounded == 0) {
                        this.objectY[objectIndex] += 4;
                     }
                  }

                  if(this.levelNumber == 7 && type == 0) {
                     this.objectY[objectIndex] = this.liftY[0] - Bank.enemyHeights[0] - 9;
                  }

                  // Type 9 moves 2 px a tick, turning down when above the player's y + 5 and up
                  // when below y + 25, so it bobs between those two heights.
                  if(type == 9) {
                     if(this.objectExtra[objectIndex] == 1) {
                        this.objectY[objectIndex] += 2;
                        y += 2;
                        if(y > this.playerWorldY + 25) {
                           this.objectExtra[objectIndex] = 0;
                        }
                     } else {
                        this.objectY[objectIndex] -= 2;
                        y -= 2;
                        if(y < this.playerWorldY + 5) {
                           this.objectExtra[objectIndex] = 1;
                        }
                     }
                  }

                  // None of this happens while attacking, action 1. Moving uses the looping
                  // actions 9 and 8, and idling uses 0.
                  if(type == 7) {
                     int distance;
                     if((distance = Math.abs(this.objectX[objectIndex] - this.playerWorldX)) < this.ed209NearDistance && this.objectAction[objectIndex] != 1) {
                        this.objectX[objectIndex] += 3;
                        if(this.objectAction[objectIndex] != 1 && this.objectAction[objectIndex] != 9) {
                           this.setObjectAction(objectIndex, 9, true);
                        }
                     } else if(distance > this.ed209FarDistance && this.objectAction[objectIndex] != 1) {
                        this.objectX[objectIndex] -= 3;
                        if(this.objectAction[objectIndex] != 1 && this.objectAction[objectIndex] != 8) {
                           this.setObjectAction(objectIndex, 8, true);
                        }
                     } else if(this.objectAction[objectIndex] != 1) {
                        this.setObjectAction(objectIndex, 0, true);
                     }
                  }

                  // dy compares feet: it is positive when the object's feet are lower than the
                  // player's, so the player is above it.
                  int dy = y + Bank.enemyHeights[type] - (this.playerWorldY + this.playerHeightPx);
                  int canFire = 1;
                  // When an attack is due, the next one is set fireDelay frames ahead plus -19 to
                  // 19 frames of jitter; a delay of -1 means the type never attacks. Type 1 holds
                  // fire when the feet differ by more than 40 px, and type 6 until it has a
                  // keep-distance.
                  if(fireDelay != -1 && frameCounter >= nextAction) {
                     this.nextActionTime[objectIndex] = frameCounter + fireDelay + random.nextInt() % 20;
                     if(type == 1 && Math.abs(dy) > 40) {
                        canFire = 0;
                     }

                     if(type == 6 && this.objectExtra[objectIndex] == 0) {
                        canFire = 0;
                     }

                     if(canFire != 0 && this.objectAction[objectIndex] != 2 && !this.enemySurrendered[objectIndex]) {
                        // Type 6 picks its second attack half the time. On level 4, type 14 never
                        // attacks. On level 7 only type 13 attacks: roll = random.nextInt() % 10
                        // is above 4 for 5 to 9, about a quarter of rolls, giving the second
                        // attack while y is under 170, and otherwise the first attack while y is
                        // under 160.
                        if(type == 6 && Math.abs(random.nextInt() % 100) < 50) {
                           this.setObjectAction(objectIndex, 5, false);
                        } else if(this.levelNumber != 4 || this.objectType[objectIndex] != 14) {
                           if(this.levelNumber != 7) {
                              this.setObjectAction(objectIndex, 1, false);
                           } else if(this.objectType[objectIndex] == 13) {
                              int roll = random.nextInt() % 10;
                              if(this.objectY[objectIndex] < 170 && roll > 4) {
                                 this.setObjectAction(objectIndex, 5, false);
                              } else if(this.objectY[objectIndex] < 160) {
                                 this.setObjectAction(objectIndex, 1, false);
                              }
                           }
                        }

                        if(type == 8) {
                           this.enemyDy[objectIndex] = (byte)(random.nextInt() % 2);
                        }
                     }
                  }

                  // A type 7 object launches a rocket when none is flying, 60 frames have passed
                  // since the last one, and the player is more than 50 px away sideways.
                  // random.nextInt() % 100 > 0 holds for 1 to 99, just under half the rolls,
                  // aiming high at y + 5; otherwise the rocket aims low, 12 px above the feet.
                  if(this.objectType[objectIndex] == 7 && !this.rocketActive && frameCounter - this.rocketStartTime >= 60L && Math.abs(this.playerWorldX - this.objectX[objectIndex]) > 50) {
                     this.rocketActive = true;
                     this.rocketStartTime = frameCounter;
                     this.rocketX = this.objectX[objectIndex] + Bank.enemyWidths[7] / 3;
                     this.rocketY = this.objectY[objectIndex] + Bank.enemyHeights[7] / 3;
                     if(random.nextInt() % 100 > 0) {
                        this.rocketTargetY = this.playerWorldY + 5;
                     } else {
                        this.rocketTargetY = this.playerWorldY + this.playerHeightPx - 12;
                     }
                  }

                  int facing = 0;
                  if(this.objectType[objectIndex] == 7 || this.objectType[objectIndex] == 12 || this.objectType[objectIndex] == 13) {
                     this.objectFacing[objectIndex] = 2;
                     facing = 2;
                  }

                  // Type 5 faces left or right with a 64 px margin before turning, so it does not
                  // flip while passing close to the player. Within 30 px it uses the general
                  // direction rules below.
                  if(this.objectType[objectIndex] == 5 && Math.abs(this.objectX[objectIndex] - this.playerWorldX) > 30) {
                     facing = 2;
                     int currentFacing;
                     if((currentFacing = this.objectFacing[objectIndex]) == 2) {
                        if(this.objectX[objectIndex] - this.playerWorldX < -64) {
                           facing = 6;
                        } else {
                           facing = 2;
                        }
                     } else if(currentFacing == 6) {
                        if(this.objectX[objectIndex] - this.playerWorldX > 64) {
                           facing = 2;
                        } else {
                           facing = 6;
                        }
                     }
                  } else if(this.objectType[objectIndex] == 6) {
                     // Type 6 picks a keep-distance of 15 to 64 px the first time the player comes
                     // within 50 px. It then faces away when closer than that distance less 3, and
                     // toward the player when farther than that distance plus 3 or while
                     // attacking. In between the facing is 0, which the walking step treats as a
                     // stop.
                     int distance = Math.abs(this.objectX[objectIndex] - this.playerWorldX);
                     if(this.objectExtra[objectIndex] == 0 && distance < 50) {
                        int keepDistance = Math.abs(random.nextInt() % 50) + 15;
                        this.objectExtra[objectIndex] = keepDistance;
                        this.nextActionTime[objectIndex] = frameCounter;
                     }

                     if(this.objectX[objectIndex] < this.playerWorldX) {
                        if(distance <= this.objectExtra[objectIndex] + 3 && this.objectAction[objectIndex] != 1 && this.objectAction[objectIndex] != 5) {
                           if(distance < this.objectExtra[objectIndex] - 3) {
                              facing = 2;
                           }
                        } else {
                           facing = 6;
                        }
                     } else if(distance <= this.objectExtra[objectIndex] + 3 && this.objectAction[objectIndex] != 1 && this.objectAction[objectIndex] != 5) {
                        if(distance < this.objectExtra[objectIndex] - 3) {
                           facing = 6;
                        }
                     } else {
                        facing = 2;
                     }
                  } else if(this.objectType[objectIndex] == 8) {
                     if(this.enemyDx[objectIndex] < 0) {
                        facing = 2;
                     } else {
                        facing = 6;
                     }

                     // flying enemies bounce inside the visible area
                     if(this.objectX[objectIndex] < this.scrollX) {
                        this.enemyDx[objectIndex] = (byte)(2 + random.nextInt() % 2 / 2);
                     } else if(this.objectX[objectIndex] + Bank.enemyWidths[0] > this.scrollX + this.screenWidth) {
                        this.enemyDx[objectIndex] = (byte)(-2 + random.nextInt() % 2 / 2);
                     }

                     if(this.objectY[objectIndex] < this.scrollY) {
                        this.enemyDy[objectIndex] = (byte)(2 + random.nextInt() % 2 / 2);
                     } else if(this.objectY[objectIndex] + Bank.enemyFrameHeights[8][0] > this.playerWorldY) {
                        this.enemyDy[objectIndex] = (byte)(-2 + random.nextInt() % 2 / 2);
                     }

                     this.objectX[objectIndex] += this.enemyDx[objectIndex];
                     this.objectY[objectIndex] += this.enemyDy[objectIndex];
                  } else if(Math.abs(this.playerWorldX - x) < 20 && dy >= 30) {
                     facing = 0;
                  } else if(Math.abs(this.playerWorldX - x) < 20 && dy <= -30) {
                     facing = 4;
                  } else if(this.playerWorldX < x && dy >= 30) {
                     facing = 1;
                  } else if(this.playerWorldX < x && Math.abs(dy) < 30) {
                     facing = 2;
                  } else if(this.playerWorldX < x && dy <= -30) {
                     facing = 3;
                  } else if(this.playerWorldX > x && dy <= -30) {
                     facing = 5;
                  } else if(this.playerWorldX > x && Math.abs(dy) < 30) {
                     facing = 6;
                  } else if(this.playerWorldX > x && dy >= 30) {
                     facing = 7;
                  }

                  if(this.objectAction[objectIndex] != 2) {
                     this.objectFacing[objectIndex] = facing;
                  }

                  ++this.animFrame[objectIndex];
                  if(this.objectType[objectIndex] == 13) {
                     if(this.objectAction[objectIndex] == 1) {
                        this.liftMoving[0] = false;
                     } else {
                        this.liftMoving[0] = true;
                     }
                  }

                  if(this.animFrame[objectIndex] >= Bank.enemyAnimations[type][action].length) {
                     if(loops) {
                        this.animFrame[objectIndex] = 0;
                     } else if(this.objectAction[objectIndex] == 2) {
                        this.objectAlive[objectIndex] = false;
                        this.checkLevelClear();
                        this.updateNearbyObjects();
                     } else {
                        this.objectAction[objectIndex] = 0;
                        this.animFrame[objectIndex] = 0;
                     }
                  }

                  if(type == 6 && this.objectAction[objectIndex] == 0 && this.objectExtra[objectIndex] == 0) {
                     this.objectAction[objectIndex] = 6;
                     this.animFrame[objectIndex] = 0;
                  }

                  if(this.objectType[objectIndex] == 5) {
                     if(Math.abs(this.objectX[objectIndex] - this.playerWorldX) < 35 && Math.abs(this.objectY[objectIndex] - this.playerWorldY) < this.playerHeightPx) {
                        this.damagePlayer(Bank.enemyDamage[this.objectType[objectIndex]], false, true);
                     }

                     if(Math.abs(this.objectX[objectIndex] - this.playerWorldX) > 30) {
                        if(this.objectFacing[objectIndex] == 2) {
                           this.objectX[objectIndex] -= 2;
                        } else if(this.objectFacing[objectIndex] == 6) {
                           this.objectX[objectIndex] += 2;
                        }
                     } else {
                        this.objectAction[objectIndex] = 1;
                        this.animFrame[objectIndex] = 1;
                        this.animLoops[objectIndex] = false;
                     }
                  }

                  if(this.objectType[objectIndex] == 6 && this.objectAction[objectIndex] != 1 && this.objectAction[objectIndex] != 5 && this.objectAction[objectIndex] != 2 && this.objectExtra[objectIndex] != 0) {
                     // keep the chosen distance from the player
                     int halfWidth = Bank.enemyWidths[this.objectType[objectIndex]] / 2;
                     int offset;
                     if(Math.abs(offset = this.objectX[objectIndex] + halfWidth - this.playerWorldX) >= this.objectExtra[objectIndex] - 3 && Math.abs(offset) <= this.objectExtra[objectIndex] + 3) {
                        this.objectAction[objectIndex] = 6;
                        this.animFrame[objectIndex] = 0;
                     } else if(this.objectFacing[objectIndex] == 2) {
                        if(this.canWalkLeft(objectIndex)) {
                           this.objectX[objectIndex] -= 3;
                        } else {
                           this.objectAction[objectIndex] = 6;
                           this.animFrame[objectIndex] = 0;
                        }
                     } else if(this.objectFacing[objectIndex] == 6) {
                        if(this.canWalkRight(objectIndex)) {
                           this.objectX[objectIndex] += 3;
                        } else {
                           this.objectAction[objectIndex] = 6;
                           this.animFrame[objectIndex] = 0;
                        }
                     } else {
                        this.objectAction[objectIndex] = 6;
                        this.animFrame[objectIndex] = 0;
                     }
                  }

                  if(this.objectType[objectIndex] == 6 && this.objectAction[objectIndex] == 6) {
                     if(this.objectX[objectIndex] < this.playerWorldX) {
                        this.objectFacing[objectIndex] = 6;
                     } else {
                        this.objectFacing[objectIndex] = 2;
                     }
                  }

                  this.landedOnEnemy = false;
                  if(this.objectType[objectIndex] == 12 && this.objectAction[objectIndex] != 1 && (this.objectX[objectIndex] + Bank.enemyWidths[12] < this.mapWidthTiles * 16 - 50 || this.objectExtra[objectIndex] != 1) && (this.objectX[objectIndex] > 50 || this.objectExtra[objectIndex] != -1)) {
                     this.objectX[objectIndex] += this.objectExtra[objectIndex] * 4;
                     if(this.objectExtra[objectIndex] < 0 && this.enemyAheadOnPath(true)) {
                        this.landedOnEnemy = true;
                        this.objectExtra[objectIndex] = -this.objectExtra[objectIndex];
                     }
                  }

                  if(Bank.enemyAims[type] && (this.objectAction[objectIndex] == 0 || this.objectAction[objectIndex] == 3)) {
                     this.objectAction[objectIndex] = 3;
                     this.animFrame[objectIndex] = this.objectFacing[objectIndex];
                  }

                  this.objectX[objectIndex] += this.enemyDx[objectIndex];
                  this.objectY[objectIndex] += this.enemyDy[objectIndex];
                  if(this.objectType[objectIndex] == 13) {
                     this.objectY[objectIndex] = this.liftY[0] - Bank.enemyHeights[13] - 5;
                  }

                  this.updateEnemyFire(objectIndex);
               }

               if(this.rocketActive) {
                  this.rocketX -= 6;
                  if(this.rocketX < this.scrollX - 100) {
                     this.rocketActive = false;
                  }

                  if(this.rocketY < this.rocketTargetY) {
                     this.rocketY += 2;
                  } else if(this.rocketY > this.rocketTargetY + 1) {
                     this.rocketY -= 2;
                  }

                  if(this.rocketFrame == 0) {
                     this.rocketFrame = 1;
                  } else {
                     this.rocketFrame = 0;
                  }

                  int topAdjust = 0;
                  if(this.crouching) {
                     topAdjust = 23;
                  }

                  int tipX = this.rocketX + 7;
                  int tipY = this.rocketY + 3;
                  if(tipX > this.playerWorldX && tipX < this.playerWorldX + 35 && tipY > this.playerWorldY + topAdjust && tipY < this.playerWorldY + this.playerHeightPx) {
                     this.rocketActive = false;
                     this.startFlash(tipX, tipY, false);
                  }
               }

               for(int i = 0; i < 20; ++i) {
                  // dropped pickups fall until they land
                  if(this.pickupActive[i] && !this.pickupLanded[i]) {
                     // Pickups fall 4 px a tick until the tile 2 px below their 12 px sprite is
                     // solid. pickupLanded then marks them landed, and only landed pickups can
                     // be taken.
                     int tileX = this.pickupX[i] / 16;
                     int tileY = (this.pickupY[i] + 12 + 2) / 16;
                     if(this.isSolid(this.tileMap[tileX][tileY])) {
                        this.pickupLanded[i] = true;
                     } else {
                        this.pickupY[i] += 4;
                     }
                  }
               }
            }
         }

         this.repaintNow();
         ++frameCounter;
         long sleepTime;
         if((sleepTime = 76L - (System.currentTimeMillis() - frameStart)) < 5L) {
            sleepTime = 5L;
         }

         Thread.sleep(sleepTime);
         if(System.currentTimeMillis() - this.lastSecondMillis > 1000L) {
            this.lastSecondMillis = System.currentTimeMillis();
            this.timeSecondsMark = frameCounter;
         }
      } catch (Throwable e) {
         return;
      }
   }

   private final void setObjectAction(int objectIndex, int action, boolean loop) {
      this.objectAction[objectIndex] = action;
      this.animLoops[objectIndex] = loop;
      this.animFrame[objectIndex] = -1;
   }

   private final void damagePlayer(int damage, boolean showSpark, boolean fromEnemy) {
      if(!this.levelEndPending) {
         this.hitFlashUntil = frameCounter + 3L;
         if(showSpark) {
            this.sparkVisible = true;
            this.sparkDx = random.nextInt() % 5;
            this.sparkDy = random.nextInt() % 5;
         } else {
            this.sparkVisible = false;
         }

         this.armor -= damage;
         if(this.armor <= 0) {
            this.playerDead = true;
            this.resetKeys();
            this.playSound(3);
         } else {
            this.playSound(2);
         }
      }

   }

   private final void collectPickups() {
      if(this.onGround) {
         for(int index = 0; index < 20; ++index) {
            if(this.pickupActive[index] && this.pickupLanded[index]) {
               int pickupX = this.pickupX[index];
               int pickupY = this.pickupY[index];
               int pickupType = this.pickupType[index];
               if(this.playerWorldX + 25 > pickupX && this.playerWorldX < pickupX + 12 && this.playerWorldY <= pickupY + 12 && this.playerWorldY + this.playerHeightPx >= pickupY) {
                  if(pickupType == 2) {
                     this.levelBonus += 200;
                  } else if(pickupType == 3) {
                     this.levelBonus += 500;
                  } else if(pickupType == 1) {
                     this.addArmor(100);
                  } else if(pickupType == 0) {
                     this.addArmor(20);
                  } else if(pickupType == 4) {
                     this.weaponType = 4;
                     this.ammo = 50;
                  } else if(pickupType == 5) {
                     this.weaponType = 3;
                     this.ammo = 60;
                  } else if(pickupType == 6) {
                     this.weaponType = 2;
                     this.ammo = 20;
                  }

                  this.playSound(4);
                  this.showMessage(Bank.pickupMessages[pickupType]);
                  this.pickupActive[index] = false;
               }
            }
         }
      }

   }

   private final void killObject(int objectIndex, boolean playDeathSound) {
      this.levelBonus += Bank.enemyScores[this.objectType[objectIndex]];
      int objectType = this.objectType[objectIndex];

      try {
         if(objectType != 11 && objectType != 10 && objectType != 9 && objectType != 7 && objectType != 12 && objectType != 13 && objectType != 14 && Math.abs(random.nextInt() % 100) < 25) {
            int pickupType;
            if(random.nextInt() < 0) {
               pickupType = 2;
            } else {
               pickupType = 3;
            }

            this.spawnPickup(pickupType, this.objectX[objectIndex] + 10, this.objectY[objectIndex] - 5);
         }

         if(this.objectType[objectIndex] != 5 && this.objectType[objectIndex] != 8 && this.objectType[objectIndex] != 11 && this.objectType[objectIndex] != 10 && this.objectType[objectIndex] != 9) {
            if(this.objectType[objectIndex] == 7) {
               this.objectAlive[objectIndex] = false;
               this.startFlash(this.objectX[objectIndex], this.objectY[objectIndex], false);
               this.startFlash(this.objectX[objectIndex] + 6, this.objectY[objectIndex] + 15, false);
               this.startFlash(this.objectX[objectIndex] + 20, this.objectY[objectIndex] + 20, false);
               this.startFlash(this.objectX[objectIndex] + 20, this.objectY[objectIndex] + 8, false);
               if(this.levelNumber == 4) {
                  this.endLevel();
               }
            } else if(this.objectType[objectIndex] == 12) {
               this.objectAlive[objectIndex] = false;
               this.startFlash(this.objectX[objectIndex], this.objectY[objectIndex], false);
               this.startFlash(this.objectX[objectIndex] + 6, this.objectY[objectIndex] + 15, false);
               this.startFlash(this.objectX[objectIndex] + 20, this.objectY[objectIndex] + 20, false);
               this.startFlash(this.objectX[objectIndex] + 20, this.objectY[objectIndex] + 8, false);
               this.landedOnEnemy = false;
               this.endLevel();
            } else if(this.objectType[objectIndex] == 14) {
               this.setObjectAction(objectIndex, 2, false);
               this.endLevel();
            } else if(this.objectType[objectIndex] == 13) {
               this.setObjectAction(objectIndex, 2, false);
               this.endLevel();
            } else if(this.objectType[objectIndex] != 3 && this.objectAction[objectIndex] != 2) {
               this.setObjectAction(objectIndex, 2, false);
               if(playDeathSound) {
                  this.playSound(0);
               }
            }
         } else {
            this.objectAlive[objectIndex] = false;
            this.startFlash(this.objectX[objectIndex] + 4, this.objectY[objectIndex] + 4, false);
         }

         this.checkLevelClear();
      } catch (Throwable e) {
         ;
      }
   }

   private final void spawnPickup(int type, int x, int y) {
      // With all 20 slots busy, the pickup is dropped. A pickupExpiry of -1 means it never expires.
      for(int index = 0; index < 20; ++index) {
         if(!this.pickupActive[index]) {
            this.pickupActive[index] = true;
            this.pickupX[index] = x;
            this.pickupY[index] = y;
            this.pickupType[index] = type;
            this.pickupLanded[index] = false;
            this.pickupExpiry[index] = -1L;
            return;
         }
      }

   }

   private final void allocatePickupsAndShots() {
      this.pickupX = new int[20];
      this.pickupY = new int[20];
      this.pickupActive = new boolean[20];
      this.pickupType = new int[20];
      this.pickupLanded = new boolean[20];
      this.pickupExpiry = new long[20];

      for(int i = 0; i < 20; ++i) {
         this.pickupActive[i] = false;
         this.pickupLanded[i] = false;
      }

      this.shotX = new int[20];
      this.shotY = new int[20];
      this.shotType = new int[20];
      this.shotDx = new int[20];
      this.shotDy = new int[20];
      this.shotFrame = new int[20];
      this.shotActive = new boolean[20];
      this.shotOwner = new int[20];
   }

   private final void startLevel() {
      this.lastSoundTime = 0L;
      this.pendingGameReset = false;
      this.levelEndPending = false;
      this.playerDead = false;
      this.deathStep = 0;
      this.liftBusy = false;
      this.rocketStartTime = 0L;
      this.messageLine1 = null;
      this.messageLine2 = null;
      this.messageLine3 = null;
      this.landedOnEnemy = false;
      this.menuSelection = 0;
      this.menuMaxIndex = 5;
      this.menuMinIndex = 0;
      this.rocketActive = false;
      this.dropX = -100;
      this.lastHitFrame = 0L;

      try {
         frameCounter = 0L;
         this.tilesetIndex = Bank.levelTilesets[this.levelNumber];
         tilesetImage = this.resources.loadImage("tilesetstyle" + this.tilesetIndex + ".png");

         try {
            String backgroundName = "style" + this.tilesetIndex + "bg.png";
            backgroundImages[0] = this.resources.loadImage(backgroundName);
         } catch (Throwable e) {
            backgroundImages[0] = null;
            backgroundImages[1] = null;
         }

         this.wrappedLines = null;
         this.lineY = null;
         this.lineWidths = null;
         // allocatePickupsAndShots must run before loadMap, because loadMap spawns the map's
         // pickups into these arrays. Reallocating them afterwards would erase those pickups.
         this.allocatePickupsAndShots();
         if(!this.keepMap) {
            this.tileMap = null;
            this.setLevelIndex(this.levelNumber);
            this.loadMap(this.levelNumber);
         }

         this.liftsFrozen = false;
         this.keepMap = false;
         this.maxArmor = 100;
         this.levelBonus = 0;
         this.animFrameIndex = 0;
         this.ammo = 0;
         this.robotX = 100;
         this.robotY = 144;
         this.robotFrame = 0;
         this.robotWalkingIn = false;
         this.robotDropped = false;
         this.criminalsArrested = 0;
         this.nearbyObjects[0] = -1;
         this.nearbyLiftIndex = -1;
         this.weaponType = 1;
         this.crouching = false;
         this.hitFlashUntil = -1L;
         this.hostagesSaved = 0;
         this.armor = this.maxArmor;
         this.lastJumpTime = -20L;
         if(this.levelNumber == 5) {
            this.facingLeft = true;
         } else {
            this.facingLeft = false;
         }

         this.gameOver = false;
         this.lastShotTime = 0L;
         this.levelComplete = false;
         playerScreenX = Bank.playerScreenX[this.levelNumber];
         playerScreenY = 50;
         this.scrolling = true;
         this.loopAnim = false;
         this.tutorialStep = 0;
         this.warningShown = false;

         for(int i = 0; i < 20; ++i) {
            this.shotActive[i] = false;
         }

         for(int i = 0; i < 6; ++i) {
            flashActive[i] = false;
         }

         this.setPlayerState(1, true);
         this.stopSound(5);
      } catch (Throwable e) {
         ;
      }

   }

   private final void loadImages() {
      try {
         if(this.gameMidlet.bloodType == 1) {
            bloodImages = this.resources.loadImages("blood.png");
         } else if(this.gameMidlet.bloodType == 2) {
            bloodImages = this.resources.loadImages("bloodwhite.png");
         }

         this.addLoadProgress(3);
         this.armImages = this.resources.loadImages("arm.png");
         this.badgeImage = this.resources.loadImage("badge.png");
         this.addLoadProgress(3);

         try {
            this.menuBackground = this.resources.loadImage("menubg.png");
         } catch (Throwable e) {
            ;
         }

         try {
            mediaBreakImage = this.resources.loadImage("mediabreak.png");
         } catch (Throwable e) {
            ;
         }

         this.menuLogo = this.resources.loadImage("logo.png");
         this.fontImage = this.resources.loadImage("menufont.png");
         this.addLoadProgress(3);
         wheelImage = this.resources.loadImage("wheel.png");
         this.clarenceBulletImage = this.resources.loadImage("clarencebullet.png");
         this.emilBulletImage = this.resources.loadImage("emilbullet.png");
         this.ed209BulletImage = this.resources.loadImage("ed209bullet.png");
         this.rocketImage = this.resources.loadImage("rocket.png");
         this.deathImages = this.resources.loadImages("robocopdeath.png");
         this.addLoadProgress(3);
         backgroundImages = new Image[2];
         this.backgroundFallbackColors = new int[2];
         this.backgroundFallbackColors[0] = 8429760;
         this.backgroundFallbackColors[1] = 3166240;
         this.addLoadProgress(3);
         playerLegSheet = this.resources.loadImages("roboBottomNew.png");
         this.addLoadProgress(3);

         for(int imageType = 0; imageType < enemySpriteSheets.length; ++imageType) {
            if(imageType != 4) {
               enemySpriteSheets[imageType] = this.resources.loadImages(Bank.enemyImageNames[imageType] + ".png");
            }

            if(imageType == 5) {
               flameImages = this.resources.loadImages("flame.png");
            }

            if(Bank.enemyPartCounts[imageType] > 1) {
               enemyLegSheets[imageType] = this.resources.loadImages(Bank.enemyLegImageNames[imageType] + ".png");
            }

            if(Bank.enemyDeathImageNames[imageType] != null) {
               enemyDeathSheets[imageType] = this.resources.loadImages(Bank.enemyDeathImageNames[imageType] + ".png");
            }

            if(Bank.canSurrender[imageType]) {
               enemySurrenderSheets[imageType] = this.resources.loadImages(Bank.enemySurrenderImageNames[imageType] + ".png");
            }

            this.addLoadProgress(3);
         }

         this.addLoadProgress(3);

         for(int doorType = 0; doorType < 3; ++doorType) {
            doorImages[doorType] = this.resources.loadImage(Bank.doorImageNames[doorType] + ".png");
            this.addLoadProgress(3);
         }

         this.liftImages[1] = this.resources.loadImages("ocplift.png");
         this.addLoadProgress(3);
         this.liftImages[0] = this.resources.loadImages("lift3.png");
         this.numericFontImage = this.resources.loadImage("numericfont.png");
         this.addLoadProgress(3);
      } catch (Throwable e) {
         ;
      }

   }

   private final void setPendingScreen(int nextScreen) {
      this.pendingScreen = nextScreen;
      this.repaintNow();
   }

   private final void setLevelIndex(int level) {
      this.repaintNow();
   }

   public final void loadSprites() {
      try {
         playerTopSheet = this.resources.loadImages("robotopnew.png");
         ammoImage = this.resources.loadImage("ammo.png");
         laserImage = this.resources.loadImage("laser.png");
         grenadeImage = this.resources.loadImage("grenade.png");
         arrowImage = this.resources.loadImage("arrow.png");
         powerupImage = this.resources.loadImage("powerups.png");
         infinityImage = this.resources.loadImage("infinity.png");
         sparkImage = this.resources.loadImage("spark.png");
         weaponIcons = this.resources.loadImage("weaponsicons.png");
         explosionImage = this.resources.loadImage("explosion.png");
         this.jetflameImages = this.resources.loadImages("jetflames.png");
      } catch (Throwable e) {
         ;
      }

   }

   private void addLoadProgress(int amount) {
      this.setLoadProgress(this.loadProgress + amount);
   }

   private void setLoadProgress(int progress) {
      if(progress > 100) {
         progress = 100;
      } else if(progress < 0) {
         progress = 0;
      }

      this.loadProgress = progress;
      this.repaintNow();
   }

   // returns how far the player's feet sink into a visible door, or 999 if none
   private int findDoorOverlap() {
      for(int index = 0; index < this.doorCount; ++index) {
         if(this.doorNearby[index]) {
            int left = this.playerWorldX + 5;
            int right = left + 25 - 5;
            int doorType = this.doorType[index];
            int feetY;
            if(right > this.doorX[index] && left < this.doorX[index] + Bank.doorWidths[doorType] && (feetY = this.playerWorldY + this.playerHeightPx + 3) >= this.doorY[index] && feetY <= this.doorY[index] + Bank.doorHeights[doorType]) {
               return feetY - this.doorY[index] + 3;
            }
         }
      }

      return 999;
   }

   private final void rescueAndArrest() {
      if(this.onGround) {
         try {
            int objectIndex;
            for(int nearbyIndex = 0; nearbyIndex < 10 && (objectIndex = this.nearbyObjects[nearbyIndex]) != -1; ++nearbyIndex) {
               if((this.objectAlive[objectIndex] && this.objectType[objectIndex] == 3 || this.enemySurrendered[objectIndex]) && this.playerWorldX + 35 > this.objectX[objectIndex] && this.playerWorldX < this.objectX[objectIndex] + Bank.enemyWidths[this.objectType[objectIndex]] && this.playerWorldY < this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]] && this.playerWorldY + this.playerHeightPx > this.objectY[objectIndex]) {
                  this.objectAlive[objectIndex] = false;
                  if(this.objectType[objectIndex] == 3) {
                     this.levelBonus += 1000;
                     ++this.hostagesSaved;
                     int hostageGoal;
                     if((hostageGoal = Bank.hostagesRequired[this.levelNumber]) != -1 && this.hostagesSaved >= hostageGoal) {
                        this.endLevel();
                     } else {
                        if(Bank.hostagesRequired[this.levelNumber] != -1) {
                           int hostagesLeft = Bank.hostagesRequired[this.levelNumber] - this.hostagesSaved;
                           this.showMessage("HOSTAGES", "LEFT: " + hostagesLeft);
                        }

                        this.spawnPickup(1, this.objectX[objectIndex], this.objectY[objectIndex]);
                        this.playSound(6);
                     }
                  } else if(this.enemySurrendered[objectIndex]) {
                     this.levelBonus += 500;
                     this.showMessage("Criminal arrested!");
                     ++this.criminalsArrested;
                     this.enemySurrendered[objectIndex] = false;
                     this.playSound(9);
                  }
               }
            }
         } catch (Throwable e) {
            ;
         }
      }
   }

   private final boolean canMoveRight() {
      // Hostage rescues, arrests and pickups are taken only here and in canMoveLeft.
      // The player must be pressing left or right to take them.
      this.rescueAndArrest();
      this.collectPickups();

      for(int door = 0; door < this.doorCount; ++door) {
         if(this.doorNearby[door]) {
            int frontX = this.playerWorldX + 25 + 9;
            int doorType = this.doorType[door];
            if(frontX > this.doorX[door] && frontX < this.doorX[door] + Bank.doorWidths[doorType]) {
               int playerTop = this.playerWorldY + 10;
               int playerBottom = this.playerWorldY + this.playerHeightPx - 5;
               int doorTop = this.doorY[door];
               int doorBottom = doorTop + Bank.doorHeights[doorType];
               if(playerBottom >= doorTop && playerTop < doorBottom) {
                  return false;
               }
            }
         }
      }

      if(this.enemyAheadOnPath(true)) {
         return false;
      } else {
         int tileIndexX = (playerScreenX + this.scrollX + 1 + 35) / 16;
         int tileIndexY = (playerScreenY + this.scrollY + this.playerHeightPx - 8) / 16;
         if(tileIndexX > 0 && tileIndexX < this.mapWidthTiles && tileIndexY > 0 && tileIndexY < this.mapHeightTiles) {
            this.probeColumn = tileIndexX;
            this.probeRow = tileIndexY;
            this.probeRowAbove = tileIndexY - 1;
            if(this.isSolid(this.tileMap[this.probeColumn][this.probeRow])) {
               if(this.isSolid(this.tileMap[this.probeColumn][this.probeRow + 1])) {
                  return false;
               }
            } else if(this.isSolid(this.tileMap[tileIndexX][this.probeRowAbove]) && this.isSolid(this.tileMap[tileIndexX][this.probeRowAbove + 1])) {
               return false;
            }
         }

         return true;
      }
   }

   private final boolean canMoveLeft() {
      this.rescueAndArrest();
      this.collectPickups();

      for(int door = 0; door < this.doorCount; ++door) {
         int frontX;
         if(this.doorNearby[door] && (frontX = this.playerWorldX - 4) > this.doorX[door] && frontX < this.doorX[door] + Bank.doorWidths[this.doorType[door]]) {
            int doorType = this.doorType[door];
            int playerTop = this.playerWorldY + 10;
            int playerBottom = this.playerWorldY + this.playerHeightPx - 5;
            int doorTop = this.doorY[door];
            int doorBottom = doorTop + Bank.doorHeights[doorType];
            if(playerBottom >= doorTop && playerTop < doorBottom) {
               return false;
            }
         }
      }

      if(this.enemyAheadOnPath(false)) {
         return false;
      } else {
         int tileIndexX = (playerScreenX + this.scrollX - 1) / 16;
         int tileIndexY = (playerScreenY + this.scrollY + this.playerHeightPx - 8) / 16;
         if(tileIndexX > 0 && tileIndexX < this.mapWidthTiles && tileIndexY > 0 && tileIndexY < this.mapHeightTiles) {
            this.probeColumn = tileIndexX;
            this.probeRow = tileIndexY;
            this.probeRowAbove = tileIndexY - 1;
            if(this.isSolid(this.tileMap[this.probeColumn][this.probeRow])) {
               if(this.isSolid(this.tileMap[this.probeColumn][this.probeRow + 1])) {
                  return false;
               }
            } else if(this.isSolid(this.tileMap[tileIndexX][this.probeRowAbove]) && this.isSolid(this.tileMap[tileIndexX][this.probeRowAbove + 1])) {
               return false;
            }
         }

         return true;
      }
   }

   private final boolean enemyAheadOnPath(boolean movingRight) {
      int objectIndex;
      for(int index = 0; index < 10 && (objectIndex = this.nearbyObjects[index]) != -1; ++index) {
         int checkX;
         if(movingRight) {
            checkX = this.playerWorldX + 35 - 5;
         } else {
            checkX = this.playerWorldX - 10;
         }

         if(this.objectType[objectIndex] == 7) {
            if(checkX > this.objectX[objectIndex] && this.playerWorldY + this.playerHeightPx > this.objectY[objectIndex] && this.playerWorldY < this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]]) {
               return true;
            }
         } else if(this.objectType[objectIndex] == 12 && checkX > this.objectX[objectIndex] - 5 && this.playerWorldY + this.playerHeightPx > this.objectY[objectIndex] && this.playerWorldY < this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]]) {
            return true;
         }
      }

      return false;
   }

   private final boolean canWalkRight(int objectIndex) {
      if(this.tilesetIndex == 2) {
         int tileX = (this.objectX[objectIndex] + Bank.enemyWidths[this.objectType[objectIndex]]) / 16 + 1;
         int tileY = (this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]]) / 16 + 1;
         if(tileX > -1 && tileY > -1 && tileX < this.mapWidthTiles && tileY < this.mapHeightTiles && this.tileMap[tileX][tileY] == 20) {
            return false;
         }
      }

      int tileX = (this.objectX[objectIndex] + Bank.enemyWidths[this.objectType[objectIndex]]) / 16 + 1;
      int tileY = (this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]]) / 16 - 1;
      if(tileX > -1 && tileY > -1 && tileX < this.mapWidthTiles && tileY < this.mapHeightTiles && this.isSolid(this.tileMap[tileX][tileY])) {
         return false;
      }

      return true;
   }

   private final boolean canWalkLeft(int objectIndex) {
      if(this.tilesetIndex == 2) {
         int tileX = this.objectX[objectIndex] / 16 - 1;
         int tileY = (this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]]) / 16 + 1;
         if(tileX > -1 && tileY > -1 && tileX < this.mapWidthTiles && tileY < this.mapHeightTiles && this.tileMap[tileX][tileY] == 20) {
            return false;
         }
      }

      int tileX = this.objectX[objectIndex] / 16 - 1;
      int tileY = (this.objectY[objectIndex] + Bank.enemyHeights[this.objectType[objectIndex]]) / 16 - 1;
      if(tileX > -1 && tileY > -1 && tileX < this.mapWidthTiles && tileY < this.mapHeightTiles && this.isSolid(this.tileMap[tileX][tileY])) {
         return false;
      }

      return true;
   }

   private final void loadMap(int levelIndex) {
      try {
         this.tileMap = null;
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/maps.bin"));
         short mapCount = stream.readShort();

         for(int mapIndex = 0; mapIndex < mapCount; ++mapIndex) {
            int mapSize = stream.readInt();
            if(mapIndex != levelIndex) {
               stream.skipBytes(mapSize);
            } else {
               this.mapWidthTiles = stream.readByte();
               this.mapHeightTiles = stream.readByte();
               this.tileMap = new byte[this.mapWidthTiles][this.mapHeightTiles];

               for(int tY = 0; tY < this.mapHeightTiles; ++tY) {
                  for(int tX = 0; tX < this.mapWidthTiles; ++tX) {
                     this.tileMap[tX][tY] = (byte)(stream.readByte() - 1);
                  }
               }

               this.scrollX = stream.readByte() * 16 - 35;
               this.scrollY = stream.readByte() * 16 - (50 + this.playerHeightPx) + 12;
               short pickupCount = stream.readShort();

               for(int i = 0; i < pickupCount; ++i) {
                  this.spawnPickup(stream.readByte(), stream.readByte() * 16, (stream.readByte() - 1) * 16);
               }

               this.objectCount = stream.readShort();
               this.objectAlive = new boolean[this.objectCount];
               this.objectX = new int[this.objectCount];
               this.objectY = new int[this.objectCount];
               this.objectType = new int[this.objectCount];
               this.animLoops = new boolean[this.objectCount];
               this.objectFacing = new int[this.objectCount];
               this.objectAction = new int[this.objectCount];
               this.animFrame = new int[this.objectCount];
               this.objectHealth = new int[this.objectCount];
               this.sparkUntil = new long[this.objectCount];
               this.nextActionTime = new long[this.objectCount];
               this.objectExtra = new int[this.objectCount];
               this.enemySurrendered = new boolean[this.objectCount];
               this.enemyDx = new byte[this.objectCount];
               this.enemyDy = new byte[this.objectCount];

               for(int i = 0; i < this.objectCount; ++i) {
                  this.objectType[i] = stream.readByte();
                  this.objectX[i] = stream.readByte() * 16 + 5;
                  this.objectY[i] = stream.readByte() * 16 - Bank.enemyHeights[this.objectType[i]];
                  if(this.objectType[i] == 4) {
                     this.objectY[i] += 24;
                  } else if(this.objectType[i] == 8) {
                     this.enemyDx[i] = (byte)(random.nextInt() % 2 / 2 + 2);
                  } else if(this.objectType[i] == 12) {
                     this.objectY[i] += 6;
                  } else if(this.objectType[i] == 7) {
                     this.objectY[i] += 18;
                  }

                  this.nextActionTime[i] = frameCounter + Bank.enemyFireDelays[this.objectType[i]] + random.nextInt() % 10;
                  this.objectAlive[i] = true;
                  this.enemySurrendered[i] = false;
                  this.setObjectAction(i, 0, true);
                  // some levels swap generic enemies for their bosses
                  if(this.levelNumber == 1 && this.objectType[i] == 2) {
                     this.objectType[i] = 12;
                  } else if(this.levelNumber == 7 && this.objectType[i] == 0) {
                     this.objectType[i] = 13;
                  } else if(this.levelNumber != 4 && this.levelNumber != 9 || this.objectType[i] != 6) {
                     if(this.levelNumber == 4 && i == 19) {
                        this.objectType[i] = 14;
                     }
                  } else {
                     this.objectType[i] = 14;
                  }

                  this.objectHealth[i] = Bank.enemyHealth[this.objectType[i]];
               }

               this.extraCodes = new int[stream.readByte()];

               for(int i = 0; i < this.extraCodes.length; ++i) {
                  this.extraCodes[i] = stream.readByte();
               }

               this.liftCount = stream.readInt();
               this.liftX = new int[this.liftCount];
               this.liftY = new int[this.liftCount];
               this.liftMinY = new int[this.liftCount];
               this.liftMaxY = new int[this.liftCount];
               this.liftMoving = new boolean[this.liftCount];
               this.liftGoingDown = new boolean[this.liftCount];

               for(int i = 0; i < this.liftCount; ++i) {
                  this.liftX[i] = stream.readInt();
                  // Lift limits are shifted 4 px down, and x 16 px left, from the stored values. A
                  // fourth int of 0 starts the lift at liftMinY with liftGoingDown clear; any other
                  // value starts it at liftMaxY with liftGoingDown set.
                  this.liftMinY[i] = stream.readInt() + 4;
                  this.liftMaxY[i] = stream.readInt() + 4;
                  if(stream.readInt() == 0) {
                     this.liftGoingDown[i] = false;
                     this.liftY[i] = this.liftMinY[i];
                  } else {
                     this.liftGoingDown[i] = true;
                     this.liftY[i] = this.liftMaxY[i];
                  }

                  this.liftMoving[i] = false;
                  this.liftBusy = false;
                  if(this.levelNumber == 7) {
                     this.liftGoingDown[i] = false;
                     this.liftMoving[i] = true;
                  }

                  this.liftX[i] -= 16;
               }

               byte extraCount = stream.readByte();
               this.mapRowData = new byte[extraCount];

               for(int i = 0; i < extraCount; ++i) {
                  this.mapRowData[i] = stream.readByte();
               }

               this.doorCount = stream.readShort();
               this.doorX = new int[this.doorCount];
               this.doorY = new int[this.doorCount];
               this.doorType = new int[this.doorCount];
               this.doorIntact = new boolean[this.doorCount];
               this.doorNearby = new boolean[this.doorCount];
               this.doorHealth = new int[this.doorCount];

               for(int i = 0; i < this.doorCount; ++i) {
                  this.doorX[i] = stream.readByte() * 16;
                  this.doorY[i] = (stream.readByte() + 1) * 16;
                  this.doorType[i] = stream.readByte();
                  this.doorY[i] -= Bank.doorHeights[this.doorType[i]];
                  this.doorX[i] -= Bank.doorWidths[this.doorType[i]] - 16;
                  this.doorIntact[i] = true;
                  this.doorNearby[i] = false;
                  // doorIntact starts true and is cleared when the door is destroyed.
                  this.doorHealth[i] = Bank.doorStrengths[this.doorType[i]];
               }
               break;
            }
         }

         stream.close();
      } catch (Throwable e) {
         ;
      }

   }

   public final void setFadeLevel(int level) {
      this.fadeLevel = level;
      this.repaintNow();
   }

   private final void selectMenuItem() {
      if(this.screenId == 16) {
         if(this.continues > 0 && this.menuSelection == 2) {
            this.menuSelection = 2;
            this.menuMinIndex = 2;
            this.menuMaxIndex = 3;
            this.screenId = 17;
            return;
         }

         if(this.continues <= 0 && this.menuSelection == 1) {
            this.startNewGame();
            this.saveGame();
            this.beginStory();
            return;
         }

         if(this.continues > 0 && this.menuSelection == 3) {
            this.score = 0;
            if(this.continues <= 0) {
               this.startNewGame();
            } else {
               --this.continues;
            }

            this.saveGame();
            this.beginStory();
            return;
         }

         this.screenId = 1;
         this.menuSelection = 0;
         this.menuMaxIndex = 5;
         this.menuMinIndex = 0;
         return;
      }

      if(this.screenId == 1) {
         if(this.menuSelection == 0) {
            this.screenId = 16;
            if(this.continues > 0) {
               this.menuMaxIndex = 4;
               this.menuSelection = 2;
               this.menuMinIndex = 2;
               return;
            }

            this.menuMaxIndex = 2;
            this.menuSelection = 1;
            this.menuMinIndex = 1;
            return;
         }

         if(this.menuSelection == 1) {
            this.screenId = 5;
            this.menuSelection = 0;
            return;
         }

         if(this.menuSelection == 3) {
            this.menuSelection = 0;
            this.menuMaxIndex = 3;
            this.menuMinIndex = 0;
            this.screenId = 3;
            return;
         }

         if(this.menuSelection == 4) {
            this.showText("Robocop v1.0.6 ROBOCOP(TM) & (C) 2004 Sample Studios Inc. All Rights Reserved. Published by Example Games, a division of Sample Publishing Co. (C) 2004. Support contact: help@publisher.example. CREDITS: Code - Alex Doe. Design - Sam Roe. Production - Jamie Poe. Art - Chris Moe, Pat Loe.");
            this.screenId = 14;
            return;
         }

         if(this.menuSelection == 2) {
            this.menuSelection = 0;
            this.menuMaxIndex = 5;
            this.menuMinIndex = 0;
            this.screenId = 4;
            return;
         }

         if(this.menuSelection == 5) {
            this.menuSelection = 2;
            this.menuMaxIndex = 2;
            this.menuMinIndex = 3;
            this.screenId = 15;
            return;
         }
      } else if(this.screenId == 17) {
         if(this.menuSelection == 2) {
            this.startNewGame();
            this.saveGame();
            this.beginStory();
            return;
         }

         if(this.menuSelection == 3) {
            this.screenId = 16;
            this.menuSelection = 0;
            if(this.continues > 0) {
               this.menuMaxIndex = 4;
               this.menuSelection = 2;
               this.menuMinIndex = 2;
               return;
            }

            this.menuMaxIndex = 2;
            this.menuSelection = 1;
            this.menuMinIndex = 1;
            return;
         }
      } else if(this.screenId == 15) {
         if(this.menuSelection == 2) {
            try {
               this.setFadeLevel(3);
               this.pauseMillis(2000);
            } catch (Throwable e) {
               ;
            }

            this.gameMidlet.destroyApp(true);
            return;
         }

         if(this.menuSelection == 3) {
            this.menuSelection = 0;
            this.menuMaxIndex = 5;
            this.menuMinIndex = 0;
            this.screenId = 1;
            return;
         }
      } else {
         if(this.screenId == 5) {
            this.screenId = 1;
            return;
         }

         if(this.screenId == 4) {
            if(this.menuSelection == 0) {
               this.showText("Your life as agent Murphy ended  when criminals shot you dead - OCP, a powerful corporation, used your undamaged brain to create a super cop, half man, half machine. the most powerful cop in town - ROBOCOP!");
               this.screenId = 7;
               return;
            }

            if(this.menuSelection == 5) {
               this.menuSelection = 0;
               this.menuMaxIndex = 5;
               this.menuMinIndex = 0;
               this.screenId = 1;
               return;
            }

            if(this.menuSelection == 1) {
               this.showText("Move Left - 4 or D-pad left. Move Right - 6 or D-pad right. Jump - 7, 9 or D-pad up. Crouch - 8 or D-pad down.");
               this.screenId = 8;
               return;
            }

            if(this.menuSelection == 2) {
               this.showText("Use the lift - 0. Set hostages free or arrest criminals - walk to them. Bad guys may surrender allowing you to arrest them.");
               this.screenId = 9;
               return;
            }

            if(this.menuSelection == 3) {
               this.showText("Shoot Up Left - 1. Shoot Up - 2. Shoot Up Right - 3. Shoot Forward - 5 or press D-pad.");
               this.screenId = 10;
               return;
            }

            if(this.menuSelection == 4) {
               this.showText("Toggle sound On or Off - Star Key. Pause - Left Soft Key. Menu Navigation: Move up - 2 or D-pad up. Move down - 8 or D-pad down. Select - 5 or press D-pad.");
               this.screenId = 12;
               return;
            }
         } else {
            if(this.screenId == 8 || this.screenId == 10 || this.screenId == 9 || this.screenId == 7 || this.screenId == 12) {
               this.screenId = 4;
               return;
            }

            if(this.screenId == 14) {
               this.screenId = 1;
               return;
            }

            if(this.screenId == 11) {
               this.screenId = 3;
               return;
            }

            if(this.screenId == 3) {
               if(this.menuSelection == 0) {
                  this.toggleSound();
                  return;
               }

               if(this.menuSelection == 1) {
                  if(this.musicOn) {
                     this.musicOn = false;
                     this.stopSound(5);
                  } else {
                     this.musicOn = true;
                     this.playMusic(5);
                  }

                  this.saveGame();
                  return;
               }

               if(this.menuSelection == 3) {
                  this.menuMaxIndex = 5;
                  this.menuMinIndex = 0;
                  this.screenId = 1;
                  this.menuSelection = 0;
                  return;
               }

               if(this.menuSelection == 2) {
                  if(this.trainingTextOn) {
                     this.trainingTextOn = false;
                  } else {
                     this.trainingTextOn = true;
                  }

                  this.saveGame();
               }
            }
         }
      }
   }

   public final void releaseSplashImages() {
      this.logoImage = null;
      this.splashImage = null;
   }

   private final void resetGame() {
      try {
         this.confirmingQuit = false;
         this.pauseMenuOpen = false;
         this.inGame = false;
         this.levelComplete = false;
         this.gameOver = false;
         if(this.levelNumber == 0) {
            this.continues = 0;
         }

         this.screenId = 1;
         this.backgroundScroll = 0;
         this.playMusic(5);
      } catch (Throwable e) {
         ;
      }
   }

   private final void beginStory() {
      this.screenId = 0;
      this.levelComplete = false;
      this.pauseMenuOpen = false;
      this.showingStory = true;
      this.storyLineIndex = 0;
   }

   final Vector split(String text, char separator) {
      Vector parts = new Vector();
      if(text != null && text.length() != 0) {
         String trimmed;
         if(!(trimmed = text.trim()).endsWith(String.valueOf(separator))) {
            trimmed = trimmed + separator;
         }

         short start = 0;

         for(short end = (short)trimmed.indexOf(separator, 0); end >= 0; end = (short)trimmed.indexOf(separator, start)) {
            parts.addElement(trimmed.substring(start, end));
            start = (short)(end + 1);
         }

         return parts;
      } else {
         return parts;
      }
   }

   final String[] wrapTextArray(int maxWidth, String text) {
      Vector lines = this.wrapText(maxWidth, text);
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   final Vector wrapText(int maxWidth, String text) {
      try {
         if(text == null) {
            return null;
         }

         Vector lines = new Vector();
         if(text.trim().length() == 0) {
            lines.addElement("");
            return lines;
         }

         Vector words = this.split(text, ' ');
         StringBuffer buffer = new StringBuffer();
         buffer.append((String)words.elementAt(0));
         String previousWord = "";

         for(short w = 1; w < words.size(); ++w) {
            String word = (String)words.elementAt(w);
            String lastChar = "";
            if(previousWord.length() > 0) {
               lastChar = previousWord.substring(previousWord.length() - 1, previousWord.length());
            }

            if(this.measureTextWidth(buffer.toString() + " " + word) <= maxWidth && !lastChar.equals("\n")) {
               buffer.append(" ");
            } else {
               lines.addElement(buffer.toString());
               buffer.setLength(0);
            }

            buffer.append(word);
            previousWord = word;
         }

         lines.addElement(buffer.toString());
         lines.trimToSize();
         return lines;
      } catch (Throwable e) {
         return null;
      }
   }

   private final void showText(String text) {
      this.textScroll = 0;
      Vector lines = this.wrapText(this.screenWidth - 4, text);
      int lineOffset = 0;
      int size = lines.size();
      this.wrappedLines = new String[size];
      this.lineY = new int[size];
      this.lineWidths = new int[size];

      for(int i = 0; i < size; ++i) {
         this.wrappedLines[i] = this.replaceUnderscores((String)lines.elementAt(i));
         this.lineY[i] = 12 + lineOffset;
         this.lineWidths[i] = 12;
         lineOffset += 11;
      }

   }

   private final String replaceUnderscores(String text) {
      return text.replace('_', '.');
   }

   private final void drawBackground(Graphics graphics) {
      int[] bandColors = new int[]{262716, 266820, 270932, 275044};
      int bandHeight = this.screenHeight / bandColors.length;

      for(int i = 0; i < bandColors.length; ++i) {
         graphics.setColor(bandColors[i]);
         graphics.fillRect(0, i * bandHeight, this.screenWidth, bandHeight);
      }

      if(this.menuBackground != null) {
         ++this.backgroundScroll;
         if(this.backgroundScroll > this.menuBackground.getWidth()) {
            this.backgroundScroll = 0;
         }

         // Two copies side by side, bottom-left anchored, scroll 1 px a frame and wrap after
         // one image width, giving a seamless loop.
         graphics.drawImage(this.menuBackground, -this.backgroundScroll, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
         graphics.drawImage(this.menuBackground, this.menuBackground.getWidth() - this.backgroundScroll, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
      }

      graphics.drawImage(this.menuLogo, this.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
   }

   private final void drawMenuCursor(Graphics graphics) {
      int cursorY = 50 + this.menuSelection * 11;
      // The pause-menu badge shares badgeFrame, so both advance the same counter.
      this.drawSpriteFrame(graphics, this.badgeImage, 4, cursorY, Bank.badgeSequence[this.badgeFrame], 12, 12, false);
      ++this.badgeFrame;
      if(this.badgeFrame >= Bank.badgeSequence.length) {
         this.badgeFrame = 0;
      }

   }

   private final void startNewGame() {
      this.score = 0;
      this.levelBonus = 0;
      this.levelNumber = 0;
      this.continues = Bank.startContinues[this.saveSlot];
      this.maxArmor = 100;
      this.armor = this.maxArmor;
      this.newsFlashActive = false;
   }

   private final int findHighScoreSlot(int value) {
      for(int i = 0; i < this.highScoreValues.length; ++i) {
         if(value > this.highScoreValues[i]) {
            return i;
         }
      }

      return -1;
   }

   private final void toggleSound() {
      if(this.soundOn) {
         this.soundOn = false;
      } else {
         this.soundOn = true;
         this.playSound(2);
      }

      this.saveGame();
   }

   private final void drawCenteredText(Graphics graphics, String text, int y) {
      this.drawText(graphics, text, this.screenWidth / 2 - this.measureTextWidth(text) / 2, y);
   }

   public final void saveGame() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeInt(this.score);
         out.writeInt(this.scoreUnused);
         out.writeInt(this.levelNumber);
         out.writeInt(this.continues);

         for(int i = 0; i < this.highScoreValues.length; ++i) {
            out.writeInt(this.highScoreValues[i]);
            out.writeUTF(this.highScoreNames[i]);
         }

         out.writeBoolean(this.musicOn);
         out.writeBoolean(this.soundOn);
         out.writeBoolean(this.trainingTextOn);
         out.writeInt(this.saveSlot);
         this.writeRecord(bytes.toByteArray(), "store");
         bytes.close();
         out.close();
      } catch (Throwable e) {
         ;
      }
   }

   public final void writeRecord(byte[] data, String storeName) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(storeName, true);
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Throwable e) {
         // A failed add or set still closes the store, so each save opens it once.
         try {
            store.closeRecordStore();
         } catch (Throwable e2) {
            ;
         }
      }
   }

   public final byte[] readRecord(String storeName) {
      try {
         if(RecordStore.listRecordStores() == null) {
            return null;
         }

         RecordStore store = RecordStore.openRecordStore(storeName, false);
         byte[] record = store.getRecord(1);
         store.closeRecordStore();
         return record;
      } catch (Throwable e) {
         return null;
      }
   }

   public final void loadGame() {
      try {
         byte[] data;
         if((data = this.readRecord("store")) == null) {
            return;
         }

         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(bytes);
         this.score = in.readInt();
         this.scoreUnused = in.readInt();
         this.levelNumber = in.readInt();
         this.continues = in.readInt();

         for(int i = 0; i < this.highScoreValues.length; ++i) {
            this.highScoreValues[i] = in.readInt();
            this.highScoreNames[i] = in.readUTF();
         }

         this.musicOn = in.readBoolean();
         this.soundOn = in.readBoolean();
         this.trainingTextOn = in.readBoolean();
         this.saveSlot = in.readInt();
         bytes.close();
         in.close();
      } catch (Throwable e) {
         ;
      }
   }

   private final void drawTextPage(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

      for(int i = 0; i < this.wrappedLines.length; ++i) {
         this.drawText(graphics, this.wrappedLines[i], 3, this.textScroll + i * 11);
      }

   }

   private final void drawStoryLines(Graphics graphics, int top) {
      for(int i = 0; i < this.wrappedLines.length; ++i) {
         this.drawText(graphics, this.wrappedLines[i], 3, top + (i * 8 + 4));
      }

   }

   public final void initialize() {
      try {
         long start = System.currentTimeMillis();
         this.setFadeLevel(2);
         this.logoImage = null;
         this.loadSounds();
         long remaining;
         if((remaining = 3000L - (System.currentTimeMillis() - start)) > 0L) {
            try {
               Thread.sleep(remaining);
            } catch (Exception e) {
               ;
            }
         }

         this.loadSprites();
         this.setFadeLevel(3);
         this.splashImage = null;
         this.loadImages();
         this.addLoadProgress(3);
         this.buildGlyphOffsets();
         this.fadeLevel = 0;
         this.screenId = 1;
         this.releaseSplashImages();
         this.addLoadProgress(3);
         this.loadGame();
         this.addLoadProgress(3);
         this.playMusic(5);
         this.setLoadProgress(100);
      } catch (Throwable e) {
         ;
      }
   }

   public final void start() {
      if(this.gameThread == null) {
         this.gameThread = new Thread(this);
         this.gameThread.start();
      }

   }

   private final void pauseMillis(int millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         ;
      }
   }

   protected final void hideNotify() {
      if(this.fadeLevel <= 0) {
         this.resetKeys();
         this.stopSound(5);
         if(this.inGame) {
            this.pauseOnHide = true;
         }

      }
   }

   private final boolean isSolid(int tile) {
      return tile >= 0 && tile < Bank.solidTileCount[this.tilesetIndex];
   }

   private final void resetPlayerAnimation() {
      try {
         this.animStep = 0;
         this.animFrameIndex = 0;
         if(this.onGround) {
            if(this.playerState == 4) {
               this.setPlayerState(3, true);
            } else if(!this.keyLeftHeld && !this.keyRightHeld) {
               this.setPlayerState(1, true);
            } else {
               this.setPlayerState(0, true);
            }
         } else {
            this.setPlayerState(5, true);
         }
      } catch (Throwable e) {
         ;
      }
   }

   private final void drawNumber(Graphics graphics, String digits, int x, int y) {
      if(digits.charAt(0) != '-') {
         int drawX = x;

         for(int i = 0; i < digits.length(); ++i) {
            int glyph;
            if(digits.charAt(i) == '%') {
               glyph = 10;
            } else {
               glyph = Integer.parseInt(digits.substring(i, i + 1));
            }

            this.drawSpriteFrame(graphics, this.numericFontImage, drawX, y, glyph, 6, 9, false);
            drawX += 7;
         }

      }
   }

   private final void drawAlignedText(Graphics graphics, String text, int x, int y, int anchor) {
      if((anchor & 1) == 1) {
         x -= this.measureText(text) / 2;
      }

      if((anchor & 2) == 2) {
         y -= 4;
      }

      this.drawText(graphics, text, x, y);
   }

   private int measureText(String text) {
      int width = 0;

      for(int i = 0; i < text.length(); ++i) {
         if(text.charAt(i) != ' ' && text.charAt(i) != '\u00a0') {
            width += 6;
         } else {
            width += 4;
         }
      }

      return width;
   }

   private final void drawText(Graphics graphics, String text, int x, int y) {
      try {
         String lower = text.toLowerCase();

         for(int i = 0; i < lower.length(); ++i) {
            if(lower.charAt(i) != ' ' && lower.charAt(i) != '\u00a0') {
               int glyph;
               if((glyph = "0123456789abcdefghijklmnopqrstuvwxyz'#\u00ef\u00e2\u00e7\u00f4\u00e8\u00f1()?@.-\u00ec\u00e0\u00f9:,\u00bf\u00e9\u00fa\u00f3\u00e1\u00ed!\u00a1\u00e4\u00fc\u00f6\u00f2\u00ea\u00fb".indexOf(lower.charAt(i))) != -1) {
                  this.drawSpriteFrame(graphics, this.fontImage, x, y, glyph, 8, 9, false);
                  x += 6;
               }
            } else {
               x += 4;
            }
         }
      } catch (Throwable e) {
         ;
      }
   }

   private final int measureTextWidth(String text) {
      String upper = text.toUpperCase();

      try {
         int width = 0;

         for(int i = 0; i < upper.length(); ++i) {
            width += this.charWidth(upper.charAt(i));
         }

         return width;
      } catch (Throwable e) {
         return 0;
      }
   }

   private final int charWidth(char c) {
      return c == ' ' ? 4 : 6;
   }

   private final void buildGlyphOffsets() {
      int length = this.glyphWidths.length;
      this.glyphOffsets = new int[length];
      int offset = 0;

      for(int i = 0; i < length; ++i) {
         offset += this.glyphWidths[i];
         if(i == 29) {
            offset = 0;
         }

         this.glyphOffsets[i] = offset;
      }

   }

   private final void showMessage(String line1) {
      this.messageLine1 = null;
      this.messageLine2 = null;
      this.messageLine3 = null;
      if(!this.levelEndPending) {
         this.messageLine1 = line1;
         this.messageStartTime = frameCounter;
      }
   }

   private final void showMessage(String line1, String line2) {
      this.messageLine1 = null;
      this.messageLine2 = null;
      this.messageLine3 = null;
      if(!this.levelEndPending) {
         if(line1 != null && !line1.equals("")) {
            this.messageLine1 = line1;
         }

         if(line2 != null && !line2.equals("")) {
            this.messageLine2 = line2;
         }

         this.messageStartTime = frameCounter;
      }
   }

   private final void showMessage(String line1, String line2, String line3) {
      this.messageLine1 = null;
      this.messageLine2 = null;
      this.messageLine3 = null;
      if(!this.levelEndPending) {
         if(line1 != null && !line1.equals("")) {
            this.messageLine1 = line1;
         }

         if(line2 != null && !line2.equals("")) {
            this.messageLine2 = line2;
         }

         if(line3 != null && !line3.equals("")) {
            this.messageLine3 = line3;
         }

         this.messageStartTime = frameCounter;
      }
   }

   private final void updateNearbyObjects() {
      try {
         int count = 0;

         for(int i = 0; i < this.objectCount; ++i) {
            int x = this.objectX[i] - this.scrollX;
            int y = this.objectY[i] - this.scrollY;
            if(this.objectAlive[i] && x > -50 && x < this.screenWidth + 50 && y > -50 && y < this.screenHeight + 50) {
               this.nearbyObjects[count] = i;
               ++count;
            }
         }

         if(count < this.nearbyObjects.length) {
            this.nearbyObjects[count] = -1;
         }
      } catch (Throwable e) {
         ;
      }
   }

   private final void addArmor(int amount) {
      this.armor += amount;
      if(this.armor > this.maxArmor) {
         this.armor = this.maxArmor;
      }

   }

   private final void repaintNow() {
      this.repaint();
      this.serviceRepaints();
   }

   private final void checkLevelClear() {
      if(Bank.levelNeedsClear[this.levelNumber]) {
         for(int i = 0; i < this.objectCount; ++i) {
            int type;
            if(this.objectAlive[i] && (type = this.objectType[i]) != 9 && type != 11 && type != 10 && type != 3) {
               return;
            }
         }

         this.endLevel();
      }
   }

   private final void endLevel() {
      String[] lines = this.wrapTextArray(this.screenWidth, Bank.levelEndMessages[this.levelNumber]);
      switch(lines.length) {
      case 1:
         this.showMessage(lines[0]);
         break;
      case 2:
         this.showMessage(lines[0], lines[1]);
         break;
      case 3:
         this.showMessage(lines[0], lines[1], lines[2]);
         break;
      default:
         break;
      }

      this.levelEndPending = true;
   }

   private final void showLevelComplete() {
      this.playSound(1);
      this.levelComplete = true;
      this.inGame = false;
      this.levelCompleteScreen = true;
      this.repaintNow();
   }

   private final void updateTutorial() {
      if(this.trainingTextOn && this.levelNumber == 0 && this.tutorialStep >= 0 && this.tutorialStep <= 14 && this.playerWorldX > Bank.tutorialTriggerTiles[this.tutorialStep / 2] * 16) {
         if(this.tutorialStep != 14 || this.tutorialStep == 14 && this.scrollY < 80) {
            this.showMessage(Bank.tutorialMessages[this.tutorialStep], Bank.tutorialMessages[this.tutorialStep + 1]);
         }

         this.tutorialStep += 2;
      }

   }

   public final void playerUpdate(Player player, String event, Object eventData) {
      if(event == STOPPED || event == END_OF_MEDIA || event == CLOSED || event == "stoppedAtTime" || event == DEVICE_UNAVAILABLE) {
         try {
            this.currentSound = -1;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void loadSounds() {
      this.soundPlayers = new Player[this.soundFiles.length];

      for(int i = 0; i < this.soundFiles.length; ++i) {
         try {
            this.createPlayer(i, this.resources.readEntry(this.soundFiles[i]));
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

   }

   private void createPlayer(int index, byte[] data) throws IOException, MediaException {
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      this.soundPlayers[index] = Manager.createPlayer(stream, "audio/midi");
      this.soundPlayers[index].addPlayerListener(this);
      stream.close();
   }

   private void startSound(int index) {
      try {
         // Only one Player runs at a time. A sound starts only while currentSound is -1, which
         // playerUpdate restores when a player stops, ends or closes. While tune 5 plays, every
         // effect request is dropped until the tune is stopped.
         if(this.currentSound == -1) {
            this.soundPlayers[index].start();
            this.currentSound = index;
         }
      } catch (MediaException e) {
         ;
      }
   }

   public final void playSound(int index) {
      if(this.soundOn) {
         if(index != 2 || this.levelNumber != 7 && this.levelNumber != 1 && this.levelNumber != 4 && this.levelNumber != 9) {
            if(System.currentTimeMillis() - this.lastSoundTime > 300L) {
               this.lastSoundTime = System.currentTimeMillis();
               this.startSound(index);
            }

         }
      }
   }

   public final void playMusic(int index) {
      if(this.musicOn) {
         this.startSound(index);
      }

   }

   public final void stopSound(int index) {
      try {
         this.soundPlayers[index].stop();
      } catch (Throwable e) {
         ;
      }
   }

   private final void drawHealthBar(Graphics graphics, int x, int y, int health, int maxHealth) {
      y -= 5;
      if(health > 0) {
         if(this.lastHitFrame == frameCounter) {
            graphics.setColor(255, 0, 0);
         } else {
            graphics.setColor(0, 255, 0);
         }

         graphics.fillRect(x, y, health * 2, 5);
      }

      graphics.setColor(0);
      graphics.drawRect(x, y, maxHealth * 2, 5);
   }

   public final void run() {
      this.initialize();

      while(this.gameThread != null) {
         this.tick();
      }

   }

   private final void checkLevelTriggers() {
      if(this.levelNumber == 3 && this.playerWorldX < 768 && this.playerWorldX > 736 && this.playerWorldY < 112) {
         this.endLevel();
      } else if(this.levelNumber == 5 && this.playerWorldX < 128) {
         this.endLevel();
      } else if(this.levelNumber == 8 && this.playerWorldX > 1072 && this.playerWorldY < 96) {
         this.endLevel();
      }
   }
}
