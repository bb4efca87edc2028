import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet once in MicroEmulator's headless host, and reads and sets the
 * canvas's private state by reflection.
 */
final class Host {
   static GameCanvas canvas;

   static synchronized GameCanvas start() throws Exception {
      if (canvas == null) {
         System.setProperty("java.awt.headless", "true");
         Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "GameMIDlet", "--propertiesjad", "game.jad"});
         waitFor(() -> GameMIDlet.display != null && GameMIDlet.display.getCurrent() != null, 20000);
         canvas = (GameCanvas) GameMIDlet.display.getCurrent();
      }
      waitFor(() -> canvas.fadeLevel == 0 && (Integer) get("loadProgress") == 100, 20000);
      return canvas;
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

   static void set(String name, Object value) throws Exception {
      field(GameCanvas.class, name).set(canvas, value);
   }

   static long frame() throws Exception {
      return (Long) get("frameCounter");
   }

   static void key(int code) {
      canvas.keyPressed(code);
      canvas.keyReleased(code);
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
}
