/**
 * The game's data tables. Levels and tilesets are indexed by number, enemies by type 0 to 14,
 * doors by type 0 to 2. Frame tables hold heights and source y offsets in their sheets.
 */
public final class Bank {
   // Levels 0 to 9.
   public static final int[] levelTilesets = new int[]{0, 0, 1, 1, 2, 0, 1, 2, 2, 1};
   /**
    * Player x on screen for each level; Host.place subtracts it from a world x to get the scroll,
    * clamped between 8 and the map's last scroll. On level 0, world x 500 gives scroll 460 and
    * screen x 40; only level 5 uses 100.
    */
   public static final int[] playerScreenX = new int[]{40, 40, 40, 40, 40, 100, 40, 40, 40, 40};
   /**
    * Only levels 0 and 2 carry a count, 2 and 3, matching their story lines; every other level
    * holds -1.
    */
   public static final int[] hostagesRequired = new int[]{2, -1, 3, -1, -1, -1, -1, -1, -1, -1};
   /**
    * True only for level 6, whose story asks that every gang member be stopped.
    */
   public static final boolean[] levelNeedsClear = new boolean[]{false, false, false, false, false, false, true, false, false, false};
   /**
    * One array per level, indexed by level number; Host.story presses a key for each line until
    * the current line starts with '%', so each array ends with such a line, and level 5 has just
    * one line before it.
    */
   public static final String[][] storyTexts = new String[][]{
         {"News flash: OCP puts its new police officer on the streets today. Half man, half machine.", "Training comes first. Learn to walk, jump and shoot, then set the two hostages free.", "%"},
         {"Emil and his gang are holding up a gas station on the east side.", "Stop Emil before the whole block goes up in flames.", "%"},
         {"Clarence\'s men have taken workers hostage at the old steel mill.", "Set three hostages free.", "%"},
         {"A tip-off leads to a drug lab in the warehouse district.", "Fight your way through the lab and reach the exit on the upper floor.", "%"},
         {"OCP calls you to its tower. Jones wants to see you.", "It is a trap! Jones has set ED209 on you. Destroy it, and remember: OCP managers cannot be arrested.", "%"},
         {"The gang flees through the old subway. Head back west to cut them off.", "%"},
         {"The gang has taken over a nightclub downtown.", "Clear the club. Every gang member must be stopped.", "%"},
         {"Clarence is hiding at the factory, riding the cargo lift.", "Take him down, and watch out for the falling bombs.", "%"},
         {"Jones\'s men hold the docks. A boat is waiting to take the evidence away.", "Get through the docks and reach the crane at the far end.", "%"},
         {"The evidence is in. Jones is waiting in the OCP boardroom.", "Stop Jones for good.", "%"}};
   /**
    * One message per level, ten in all, in level order.
    */
   public static final String[] levelEndMessages = new String[]{"Training complete!", "Emil is finished!", "The hostages are safe!", "The drug lab is shut down!", "ED209 is scrap metal!", "The gang is cut off!", "The club is clear!", "Clarence is finished!", "The docks are clear!", "Jones is finished!"};
   /**
    * Sixteen lines read in pairs, two for each entry of tutorialTriggerTiles, so the two arrays
    * must keep that two-to-one ratio.
    */
   public static final String[] tutorialMessages = new String[]{"Use 4 and 6", "to walk", "Press 7 or 9", "to jump", "Press 5 to shoot", "forward", "Press 1, 2 or 3", "to shoot upward", "Press 8 to crouch", "and again to stand", "Walk over a hostage", "to set them free", "Press 0 on a lift", "to ride it", "Pick up items for", "armor and weapons"};
   /**
    * Tile columns, scaled by 16 to pixels in Host.place, which adds 2 to the tutorial step for
    * each trigger the player's x has passed: x 170 is past 4 * 16 = 64 and 10 * 16 = 160, giving
    * step 4, the message pair that starts at index 4.
    */
   public static final int[] tutorialTriggerTiles = new int[]{4, 10, 16, 22, 28, 34, 40, 46};
   /**
    * Seven messages, one for each pickup digit '0' to '6' that a map can place.
    */
   public static final String[] pickupMessages = new String[]{"Armor repaired", "Full armor", "200 points", "500 points", "Laser gun", "Rapid fire gun", "Spread gun"};
   public static final int[] startContinues = new int[]{3};

   // Tilesets 0 to 2. The background sheets are 64 px wide; 0 and 2 are one 48 px strip, 1 a grid.
   public static final int[] bgParallax = new int[]{2, 3, 2};
   /**
    * MakeData sizes each tileset's background sheet from this width and the height below: 64x48,
    * 64x64 and 64x48.
    */
   public static final int[] bgTileWidth = new int[]{64, 64, 64};
   public static final int[] bgTileHeight = new int[]{48, 64, 48};
   public static final byte[] bgRows = new byte[]{1, 5, 1};
   /**
    * Host.solid counts a tile as solid when its id runs from 0 to this count minus one, 0 to 7
    * here; the map's '#' and '=' (ids 0 and 1) fall inside, while '+' (id 8) and '!' (id 20) fall
    * outside.
    */
   public static final int[] solidTileCount = new int[]{8, 8, 8};

   // Enemy types: 0 gunman, 1 punk, 2 bomber, 3 hostage, 4 sniper, 5 flamer, 6 bodyguard, 7 ED209,
   // 8 jetpack, 9 drone, 10 dropper, 11 turret, 12 Emil, 13 Clarence, 14 Jones.
   public static final int[] enemyWidths = new int[]{20, 20, 20, 20, 20, 24, 20, 60, 24, 20, 24, 24, 112, 24, 20};
   /**
    * Host.before adds this to an enemy's y to find its floor: a type 0 at y 100 stands on y 140,
    * rounded down to the tile edge 128, and the player is placed at 128 - 54 = 74.
    */
   public static final int[] enemyHeights = new int[]{40, 40, 40, 40, 24, 40, 44, 64, 20, 16, 16, 16, 56, 44, 44};
   public static final int[] enemyHealth = new int[]{3, 3, 4, 1, 2, 3, 6, 20, 2, 2, 3, 3, 25, 25, 20};
   /**
    * FightTest expects a type 0 kill to add exactly this score to the level bonus; type 3 scores
    * nothing.
    */
   public static final int[] enemyScores = new int[]{100, 150, 150, 0, 150, 200, 300, 5000, 200, 200, 250, 250, 5000, 5000, 10000};
   /**
    * FightTest expects armor to fall only in multiples of this value, and a player left with
    * exactly this much armor to die from one hit.
    */
   public static final int[] enemyDamage = new int[]{5, 5, 10, 0, 5, 2, 8, 10, 5, 5, 5, 5, 4, 8, 10};
   /**
    * Stored as bytes, so each value stays within -128 to 127; types 3 and 5 hold -1.
    */
   public static final byte[] enemyFireDelays = new byte[]{30, 35, 40, -1, 30, -1, 25, 40, 40, 30, 50, 40, 40, 35, 30};
   public static final byte[] enemyShotTypes = new byte[]{0, 0, 1, 0, 0, 0, 0, 4, 0, 2, 0, 0, 5, 3, 0};
   /**
    * Only types 0 to 2 can give up; MakeData loads a surrender sheet for each true entry, so
    * turning on another type needs a name, width and height for it in the three surrender tables
    * below.
    */
   public static final boolean[] canSurrender = new boolean[]{true, true, true, false, false, false, false, false, false, false, false, false, false, false, false};
   public static final boolean[] enemyAims = new boolean[]{true, false, false, false, true, false, false, false, false, false, false, false, false, false, false};
   public static final int[] deathSlide = new int[]{1, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0};
   public static final int[] aimOffsetX = new int[]{-4, 0, 4};
   public static final int[] aimOffsetY = new int[]{8, 12, 8};
   /**
    * Only type 6 has two parts; MakeData then loads its leg sheet, and the leg tables below hold
    * data for that type alone.
    */
   public static final int[] enemyPartCounts = new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1};
   /**
    * [type][action][step] = frame id. 99 takes the frame from the facing; action 2 ids index the
    * death tables.
    */
   public static final byte[][][] enemyAnimations = new byte[][][]{
         {{2}, {99, 99, 99, 99, 99, 99}, {0, 0, 1, 1, 2, 2}, {99, 99, 99, 99, 99, 99, 99, 99}},
         {{0}, {1, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 2, 2}},
         {{0}, {1, 1, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 2, 2}},
         {{0, 0, 1, 1}},
         {{2}, {99, 99, 99}, {0, 0, 1, 1, 2, 2}, {99, 99, 99, 99, 99, 99, 99, 99}},
         {{0, 0, 1, 1}, {1, 1, 1, 1, 1, 1}},
         {{1, 1, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 3, 3}, {0, 0, 1, 1, 2, 2}, null, null, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {0}},
         {{0}, {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, null, null, null, null, null, null, {1, 1, 0, 0}, {1, 1, 0, 0}},
         {{0, 0, 1, 1}, {1, 1, 1, 1}},
         {{0}, {1, 1, 1}},
         {{0}, {1, 1, 1, 1}},
         {{0}, {1, 1, 1, 1, 1, 1}},
         {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
         {{0}, {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 2, 2}, null, null, {2, 2, 2, 2, 2, 2, 2}},
         {{0}, {1, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 2, 2}}};
   /**
    * Each row pairs index by index with the same row of enemyFrameOffsets, which must be at least
    * as long. Type 6's offsets {0, 24, 24, 24, 24} give a 48 px sheet in which frames 1 to 4 share
    * one source y, while type 7's three 64 px frames need 192 px.
    */
   public static final int[][] enemyFrameHeights = new int[][]{
         {40, 40, 40, 40, 40}, {40, 40, 40}, {40, 40, 40}, {40, 40}, {24, 24, 24, 24, 24}, {40, 40}, {24, 24, 24, 24, 24}, {64, 64, 64},
         {20, 20}, {16, 16}, {16, 16}, {16, 16}, {56}, {44, 44, 44}, {44, 44, 44}};
   /**
    * Type 4's offsets point into type 0's sheet.
    */
   public static final int[][] enemyFrameOffsets = new int[][]{
         {0, 40, 80, 120, 160}, {0, 40, 80}, {0, 40, 80}, {0, 40}, {0, 40, 80, 120, 160}, {0, 40}, {0, 24, 24, 24, 24}, {0, 64, 128},
         {0, 20}, {0, 16}, {0, 16}, {0, 16}, {0}, {0, 44, 88}, {0, 44, 88}};
   /**
    * Type 4: {dx, dy} by facing. Type 6: {bodyFrame, legFrame, bodyDx, bodyDy, legDx, legDy} by
    * frame id: stand, two walk steps, shoot, kneel and shoot.
    */
   public static final int[][][] enemyPartLayout = new int[][][]{
         null, null, null, null,
         {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
         null,
         {{0, 0, 0, 0, 0, 24}, {0, 1, 0, 0, 0, 24}, {0, 2, 0, 0, 0, 24}, {1, 0, 0, 0, 0, 24}, {1, 3, 0, 0, 0, 24}},
         null, null, null, null, null, null, null, null};
   /**
    * Indexed by type; entry 4 repeats gunman, the sheet MakeData loads for type 4 in any case.
    */
   public static final String[] enemyImageNames = new String[]{"gunman", "punk", "bomber", "hostage", "gunman", "flamer", "bodyguard", "ed209", "jetpack", "drone", "dropper", "turret", "emil", "clarence", "jones"};
   /**
    * Set for type 6 only, matching enemyPartCounts; its enemyPartLayout rows use leg frames 0 to
    * 3, the four frames in the tables below.
    */
   public static final String[] enemyLegImageNames = new String[]{null, null, null, null, null, null, "bodyguardlegs", null, null, null, null, null, null, null, null};
   public static final int[] enemyLegWidths = new int[]{0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * The leg frames stack to 60 + 8 = 68 px in the leg sheet.
    */
   public static final int[][] enemyLegFrameHeights = new int[][]{null, null, null, null, null, null, {20, 20, 20, 8}, null, null, null, null, null, null, null, null};
   public static final int[][] enemyLegFrameOffsets = new int[][]{null, null, null, null, null, null, {0, 20, 40, 60}, null, null, null, null, null, null, null, null};
   /**
    * A null entry means the type has no death sheet. Death frames are chosen by action 2 of
    * enemyAnimations, whose ids 0 to 2 index the three entries of each row below.
    */
   public static final String[] enemyDeathImageNames = new String[]{"gunmandeath", "punkdeath", "bomberdeath", null, "gunmandeath", null, "bodyguarddeath", null, null, null, null, null, null, "clarencedeath", "jonesdeath"};
   public static final int[] enemyDeathWidths = new int[]{31, 31, 31, 0, 31, 0, 31, 0, 0, 0, 0, 0, 0, 31, 31};
   /**
    * The sheets are 70 + 15 = 85 px high for the types with 40 px first frames and 74 + 15 = 89 px
    * for those with 44 px ones.
    */
   public static final int[][] enemyDeathFrameHeights = new int[][]{
         {40, 30, 15}, {40, 30, 15}, {40, 30, 15}, null, {40, 30, 15}, null, {44, 30, 15}, null, null, null, null, null, null, {44, 30, 15}, {44, 30, 15}};
   public static final int[][] enemyDeathFrameOffsets = new int[][]{
         {0, 40, 70}, {0, 40, 70}, {0, 40, 70}, null, {0, 40, 70}, null, {0, 44, 74}, null, null, null, null, null, null, {0, 44, 74}, {0, 44, 74}};
   /**
    * Filled only for types 0 to 2, the ones canSurrender allows; each sheet is a single frame of
    * the given size.
    */
   public static final String[] enemySurrenderImageNames = new String[]{"gunmansurrender", "punksurrender", "bombersurrender", null, null, null, null, null, null, null, null, null, null, null, null};
   public static final int[] enemySurrenderWidths = new int[]{20, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   public static final int[] enemySurrenderHeights = new int[]{40, 40, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

   // Doors: 0 wooden door (frame 1 damaged), 1 steel crate, 2 fuel drum that explodes.
   public static final int[] doorWidths = new int[]{16, 32, 16};
   /**
    * Door 0's sheet is made twice this height, 96 px, to hold its damaged frame.
    */
   public static final int[] doorHeights = new int[]{48, 24, 24};
   public static final int[] doorStrengths = new int[]{10, 999, 3};
   /**
    * Map letters 'A', 'B' and 'C' choose door types 0, 1 and 2, and so these sheets.
    */
   public static final String[] doorImageNames = new String[]{"door", "crate", "drum"};

   // Player states: 0 walk, 1 stand, 2 shoot, 3 crouch, 4 crouch-shoot, 5 air, 6 shoot up, 7 shoot
   // diagonally, 8 air shot.
   public static final int[][] playerAnimSequences = new int[][]{{0, 1, 2, 3}, {0}, {0, 0, 0}, {0}, {0, 0, 0}, {0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
   /**
    * [state][index] = {topFrame, legFrame, topDx, topDy, legDx, legDy}; every state has four.
    */
   public static final byte[][][] playerAnimParts = new byte[][][]{
         {{0, 1, 0, 0, 0, 30}, {0, 0, 0, 0, 0, 30}, {0, 2, 0, 0, 0, 30}, {0, 0, 0, 0, 0, 30}},
         {{0, 0, 0, 0, 0, 30}, {0, 0, 0, 0, 0, 30}, {0, 0, 0, 0, 0, 30}, {0, 0, 0, 0, 0, 30}},
         {{1, 0, 0, 0, 0, 30}, {1, 0, 0, 0, 0, 30}, {1, 0, 0, 0, 0, 30}, {1, 0, 0, 0, 0, 30}},
         {{4, 3, 0, 23, 0, 43}, {4, 3, 0, 23, 0, 43}, {4, 3, 0, 23, 0, 43}, {4, 3, 0, 23, 0, 43}},
         {{5, 3, 0, 23, 0, 43}, {5, 3, 0, 23, 0, 43}, {5, 3, 0, 23, 0, 43}, {5, 3, 0, 23, 0, 43}},
         {{0, 4, 0, 0, 0, 30}, {0, 4, 0, 0, 0, 30}, {0, 4, 0, 0, 0, 30}, {0, 4, 0, 0, 0, 30}},
         {{2, 0, 0, 0, 0, 30}, {2, 0, 0, 0, 0, 30}, {2, 0, 0, 0, 0, 30}, {2, 0, 0, 0, 0, 30}},
         {{3, 0, 0, 0, 0, 30}, {3, 0, 0, 0, 0, 30}, {3, 0, 0, 0, 0, 30}, {3, 0, 0, 0, 0, 30}},
         {{1, 4, 0, 0, 0, 30}, {1, 4, 0, 0, 0, 30}, {1, 4, 0, 0, 0, 30}, {1, 4, 0, 0, 0, 30}}};
   // {height, srcY}: tops in robotopnew.png, legs in roboBottomNew.png.
   public static final int[][] topFrames = new int[][]{{30, 0}, {30, 30}, {30, 60}, {30, 90}, {20, 120}, {20, 140}};
   /**
    * Leg frame ids from playerAnimParts index these rows; frame 3 is the short 12 px one used in
    * the crouch states, and the sheet needs 87 + 25 = 112 px. In every playerAnimParts row the
    * legs' dy equals the top's dy plus the top frame's height: 0 + 30 = 30 standing, 23 + 20 = 43
    * crouched.
    */
   public static final int[][] legFrames = new int[][]{{25, 0}, {25, 25}, {25, 50}, {12, 75}, {25, 87}};
   /**
    * Frame ids into the two death tables below: twelve steps, with the first three frames two
    * steps each and the last held for six.
    */
   public static final int[] deathSequence = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3};
   /**
    * MakeData sizes the player's death sheet from these: 130 + 15 = 145 px.
    */
   public static final int[] deathFrameHeights = new int[]{55, 45, 30, 15};
   public static final int[] deathFrameOffsets = new int[]{0, 55, 100, 130};
   /**
    * Stacked with no offset table, so the arm sheet is 60 px high.
    */
   public static final int[] armFrameHeights = new int[]{30, 30};

   // Shots and effects.
   public static final int[] bulletFrameHeights = new int[]{5, 5, 5, 5, 5, 5, 5, 5};
   public static final int[] bulletFrameOffsets = new int[]{0, 5, 10, 15, 20, 25, 30, 35};
   /**
    * The laser sheet is 12 + 3 = 15 px high.
    */
   public static final int[] laserFrameHeights = new int[]{12, 3};
   public static final int[] laserFrameOffsets = new int[]{0, 12};
   public static final int[] shotFrameCounts = new int[]{1, 4};
   /**
    * Ids into the explosion tables; ids 2 and 3 repeat, and the highest, 3, needs the sheet's full
    * 71 + 20 = 91 px.
    */
   public static final byte[] explosionSequence = new byte[]{0, 1, 2, 3, 2, 3};
   public static final int[] explosionFrameHeights = new int[]{15, 31, 25, 20};
   public static final int[] explosionFrameOffsets = new int[]{0, 15, 46, 71};
   /**
    * The flame and jet flame sheets are each 10 + 10 = 20 px high.
    */
   public static final int[] flameFrameHeights = new int[]{10, 10};
   public static final int[] flameFrameOffsets = new int[]{0, 10};
   public static final int[] flameYOffsets = new int[]{14, 14};
   public static final int[] jetFlameHeights = new int[]{10, 10};
   public static final int[] jetFlameOffsets = new int[]{0, 10};
   /**
    * MakeData takes the highest id here plus one as the badge's frame count, so each higher id
    * added grows the sheet by 12 px.
    */
   public static final int[] badgeSequence = new int[]{0, 0, 1, 1, 2, 2, 1, 1};
}
