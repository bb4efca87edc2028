import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless host, once or anew, presses its keys,
 * and reads and sets the canvas's private state by reflection.
 */
final class Host {
   static GameCanvas canvas;
   /** Paints the host has made, counted by its display component. */
   static volatile int paints;
   /** The fade levels seen since the last launch, each change once: "230" is logo, splash, game. */
   static final StringBuffer fades = new StringBuffer();
   private static EmulatorContext context;

   static synchronized GameCanvas start() throws Exception {
      if (canvas == null) {
         launch("memory", "game.jad");
      }
      waitFor(() -> canvas.fadeLevel == 0 && (Integer) get("loadProgress") == 100, 20000);
      return canvas;
   }

   /**
    * Starts a new GameMIDlet with the given record store kind (memory or file) and JAD, and waits
    * until it has loaded. A MIDlet still running is destroyed first, as the host does on exit.
    */
   static synchronized GameCanvas launch(String rms, String jad) throws Exception {
      final GameCanvas old = canvas;
      if (old != null) {
         if (MIDletBridge.getCurrentMIDlet() == old.gameMidlet) {
            MIDletBridge.getMIDletAccess(old.gameMidlet).destroyApp(true);
         }
         // A phone ends the VM with the MIDlet; here its game thread would tick on beside the new
         // one, so it is ended the way run() ends.
         field(GameCanvas.class, "gameThread").set(old, null);
         Thread.sleep(200);
      }
      fades.setLength(0);
      System.setProperty("java.awt.headless", "true");
      Headless.main(new String[]{"--rms", rms, "--appclassloader", "system", "GameMIDlet", "--propertiesjad", jad});
      // The host keeps its first device, and so the display component of the first start.
      context = (EmulatorContext) field(J2SEDeviceDisplay.class, "context").get(DeviceFactory.getDevice().getDeviceDisplay());
      context.getDisplayComponent().addDisplayRepaintListener(image -> {
         paints++;
         noteFade();
      });
      waitFor(() -> GameMIDlet.display != null && GameMIDlet.display.getCurrent() instanceof GameCanvas
            && GameMIDlet.display.getCurrent() != old, 20000);
      canvas = (GameCanvas) GameMIDlet.display.getCurrent();
      waitFor(() -> {
         noteFade();
         return canvas.fadeLevel == 0 && (Integer) get("loadProgress") == 100;
      }, 20000);
      return canvas;
   }

   private static void noteFade() {
      // Not synchronized on Host: the painting thread calls it while launch holds that lock.
      synchronized (fades) {
         if (canvas != null) {
            char c = (char) ('0' + canvas.fadeLevel);
            if (fades.length() == 0 || fades.charAt(fades.length() - 1) != c) {
               fades.append(c);
            }
         }
      }
   }

   static Field field(Class<?> type, String name) throws Exception {
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      return f;
   }

   static Object get(String name) throws Exception {
      return field(GameCanvas.class, name).get(canvas);
   }

   static int getInt(String name) throws Exception {
      return ((Number) get(name)).intValue();
   }

   static boolean is(String name) throws Exception {
      return (Boolean) get(name);
   }

   static void set(String name, Object value) throws Exception {
      field(GameCanvas.class, name).set(canvas, value);
   }

   /** Calls a private method of the canvas that takes no arguments. */
   static void call(String name) throws Exception {
      Method m = GameCanvas.class.getDeclaredMethod(name);
      m.setAccessible(true);
      m.invoke(canvas);
   }

   static long frame() throws Exception {
      return (Long) get("frameCounter");
   }

   static void key(int code) {
      canvas.keyPressed(code);
      canvas.keyReleased(code);
   }

   /** Presses each key of a string of digits, '*' and '#' in turn. */
   static void keys(String phoneKeys) {
      for (int i = 0; i < phoneKeys.length(); i++) {
         key(phoneKeys.charAt(i));
      }
   }

   /** Moves the menu cursor down, wrapping, to the given row and selects it. */
   static void choose(int row) {
      for (int i = 0; i < 8 && canvas.menuSelection != row; i++) {
         key('8');
      }
      key('5');
   }

   /** From the main menu, starts a new game and plays through its story to level 0 in play. */
   static void newGame() throws Exception {
      choose(0);
      choose(canvas.continues > 0 ? 2 : 1);
      if (canvas.screenId == 17) {
         key('5'); // "Are you sure?" Yes
      }
      story();
   }

   /** Presses a key for each story line until a line starts with '%' and the level is in play. */
   static void story() throws Exception {
      for (int i = 0; i < 20 && is("showingStory"); i++) {
         String[] lines = Bank.storyTexts[canvas.levelNumber];
         int line = getInt("storyLineIndex");
         if (line < lines.length && lines[line].charAt(0) != '%') {
            key('5');
         }
         Thread.sleep(20);
      }
      waitFor(() -> is("inGame"), 10000);
   }

   /** Waits for n game ticks. */
   static void ticks(int n) throws Exception {
      for (int i = 0; i < n; i++) {
         long f = frame();
         long end = System.currentTimeMillis() + 5000;
         while (frame() == f && System.currentTimeMillis() < end) {
            Thread.sleep(2);
         }
      }
   }

   /** Waits for n paints; unlike ticks, these go on while the pause menu holds the frame count. */
   static void frames(int n) throws Exception {
      final int end = paints + n;
      waitFor(() -> paints >= end, 5000);
   }

   /** Waits until the condition holds, and says whether it did. */
   static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (System.currentTimeMillis() < end) {
         if (condition.call()) {
            return true;
         }
         Thread.sleep(5);
      }
      return condition.call();
   }

   /** The colour of a pixel of the host's screen, repainted as a window would be, as 0xRRGGBB. */
   static int pixel(int x, int y) {
      canvas.repaint();
      canvas.serviceRepaints();
      J2SEMutableImage image = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
      return ((BufferedImage) image.getImage()).getRGB(x, y) & 0xffffff;
   }

   /** Changes the screen size as the host's window does when it is resized. */
   static void resize(int width, int height) {
      ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
      MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
   }

   static Player player(int index) throws Exception {
      return ((Player[]) get("soundPlayers"))[index];
   }

   /**
    * Tells the game that a player has stopped, as MMAPI does after stop(). This host sends no such
    * event (its players have no sound device), so without it the first tune blocks every sound.
    */
   static void stopped(int index) throws Exception {
      canvas.playerUpdate(player(index), PlayerListener.STOPPED, null);
   }

   /** Keeps a key down, as a thumb on it does, until release. */
   static void hold(int code) {
      canvas.keyPressed(code);
   }

   static void release(int code) {
      canvas.keyReleased(code);
   }

   /** From the main menu, goes on at the given level as Continue does, and plays its story. */
   static void level(int n) throws Exception {
      canvas.levelNumber = n;
      canvas.continues = 1;
      choose(0);
      choose(3);
      story();
      ticks(3); // the level's first tick drops the player onto the floor
   }

   /** Back at the main menu: quits play through the pause menu, or starts the MIDlet anew. */
   static GameCanvas menu() throws Exception {
      start();
      field(GameCanvas.class, "random").set(null, new Random());
      if (is("showingStory")) {
         story();
      }
      if (is("inGame") && !is("playerDead") && !canvas.pauseMenuOpen) {
         key(-6);
         keys("25"); // up wraps to EXIT, Yes
         key(-6);
      }
      if (canvas.screenId != 1 || is("inGame") || is("showingStory")) {
         launch("memory", "game.jad");
      }
      return canvas;
   }

   /** Makes every roll of the game's dice give this value: 1 makes an enemy surrender. */
   static void dice(final int value) throws Exception {
      field(GameCanvas.class, "random").set(null, new Random() {
         @Override
         public int nextInt() {
            return value;
         }
      });
   }

   /**
    * Puts the player's hit box at world (x, y) while the game is paused, with the view where
    * walking there would have put it, and plays on until the nearby list has been renewed.
    */
   static void place(int x, int y) throws Exception {
      key(-6);
      frames(3);
      int max = (canvas.mapWidthTiles - canvas.visibleTilesX) * 16;
      int scrollX = Math.max(8, Math.min(max, x - Bank.playerScreenX[canvas.levelNumber]));
      set("playerScreenX", x - scrollX);
      set("scrollX", scrollX);
      set("scrollY", y - getInt("playerScreenY"));
      int step = 0; // training text on the way there is used up, as walking there would
      while (step < 16 && x > Bank.tutorialTriggerTiles[step / 2] * 16) {
         step += 2;
      }
      set("tutorialStep", step);
      key(-6);
      ticks(6);
   }

   /** Whether the loaded map's tile is solid, by the tileset's solid count. */
   static boolean solid(int column, int row) throws Exception {
      byte[][] map = (byte[][]) get("tileMap");
      return column >= 0 && row >= 0 && column < map.length && row < map[0].length && map[column][row] >= 0
            && map[column][row] < Bank.solidTileCount[Bank.levelTilesets[canvas.levelNumber]];
   }

   static int[] ints(String name) throws Exception {
      return (int[]) get(name);
   }

   static boolean[] flags(String name) throws Exception {
      return (boolean[]) get(name);
   }

   /**
    * Waits until the condition holds, for at most n ticks of the game, and says whether it did.
    * Counting ticks rather than time keeps a slow, busy machine from failing a test.
    */
   static boolean until(Callable<Boolean> condition, int n) throws Exception {
      for (int i = 0; i <= n; i++) {
         long f = frame();
         long end = System.currentTimeMillis() + 10000;
         while (frame() == f && System.currentTimeMillis() < end) {
            if (condition.call()) {
               return true;
            }
            Thread.sleep(2);
         }
      }
      return condition.call();
   }

   /** The player's world position, as the last tick took it. */
   static int x() throws Exception {
      return getInt("playerWorldX");
   }

   static int y() throws Exception {
      return getInt("playerWorldY");
   }

   /** Holds a shooting key until the player has shot once. */
   static void fire(int code) throws Exception {
      final Object before = get("lastShotTime");
      hold(code);
      boolean shot = until(() -> !get("lastShotTime").equals(before), 100);
      release(code);
      ticks(1);
      if (!shot) {
         throw new AssertionError("no shot");
      }
   }

   /** The player's shots in flight, each {x, y, dx, dy}, in pixels and hundredths a tick. */
   static List<int[]> shots() throws Exception {
      List<int[]> list = new ArrayList<>();
      for (int i = 0; i < 20; i++) {
         if (flags("shotActive")[i] && ints("shotOwner")[i] == -1) {
            list.add(new int[]{ints("shotX")[i] / 100, ints("shotY")[i] / 100, ints("shotDx")[i], ints("shotDy")[i]});
         }
      }
      return list;
   }

   /** The enemies of a type, left to right. */
   static List<Integer> enemies(int type) throws Exception {
      int[] types = ints("objectType");
      int[] x = ints("objectX");
      List<Integer> list = new ArrayList<>();
      for (int i = 0; i < types.length; i++) {
         if (types[i] == type) {
            list.add(i);
         }
      }
      list.sort((i, j) -> x[i] - x[j]);
      return list;
   }

   /** Puts the player on the enemy's floor, the given distance to its left. */
   static void before(int enemy, int distance) throws Exception {
      int floor = ints("objectY")[enemy] + Bank.enemyHeights[ints("objectType")[enemy]];
      place(ints("objectX")[enemy] - distance, floor / 16 * 16 - 54);
   }
}
