/*
 * These tests launch the MIDlet in MicroEmulator through Host and check its start and end: the
 * logo and loading fades, the exit confirmation, which options and progress a later launch reads
 * back from the "store" record store, how a cut-short record loads, and how the JAD's blood
 * property selects the blood images. Record stores are kept in files under a temporary user.home,
 * set once before any test runs. start(true) deletes the store before launching, but only once a
 * canvas already exists, so a test begins with no saved record; start(false) keeps what the
 * previous launch saved. The last test loads ResourcePack from a stream that reports too few
 * available bytes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.zip.DeflaterInputStream;
import java.util.zip.InflaterInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/**
 * Starts and ends of the MIDlet: logo and loading, exit, what a new start loads from the record
 * store, and the JAD's blood property. Records are kept in files, as on a phone, so that they
 * outlive a MIDlet.
 */
public class StartTest {
   @BeforeClass
   public static void keepRecordsUnderTarget() throws Exception {
      // --rms file keeps record stores under user.home; a fresh folder holds no earlier record.
      Path home = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "home");
      // This has to be set before the first launch, because every record store any test writes is
      // kept under this folder.
      System.setProperty("user.home", home.toAbsolutePath().toString());
   }

   /** Starts a new MIDlet; a fresh one finds no record of earlier runs. */
   private static GameCanvas start(boolean fresh) throws Exception {
      // With no canvas yet, nothing has been launched, so the fresh folder holds no store to
      // delete.
      if (fresh && Host.canvas != null) {
         try {
            RecordStore.deleteRecordStore("store");
         } catch (RecordStoreNotFoundException e) {
            // nothing saved yet
         }
      }
      return Host.launch("file", "game.jad");
   }

   @Test
   public void startShowsLogoThenLoadingThenMainMenu() throws Exception {
      final GameCanvas before = Host.canvas;
      // The launch runs on its own thread because it returns only after the logo and loading are
      // over, while this thread has to sample pixels while the logo is still on screen.
      FutureTask<GameCanvas> start = new FutureTask<>(() -> start(true));
      new Thread(start).start();
      // Waits up to 15 s for a canvas different from the one before, at fade level 2, the first
      // digit of the expected fade sequence "230".
      assertTrue(Host.waitFor(() -> Host.canvas != before && Host.canvas != null && Host.canvas.fadeLevel == 2, 15000));
      long logo = System.currentTimeMillis();
      assertNotEquals("logo in the middle", 0, Host.pixel(88, 110));
      assertEquals("on black", 0, Host.pixel(2, 2));
      GameCanvas canvas = start.get();
      // Time is measured from the moment the logo is first seen, so a 2.5 s floor stands for the
      // expected 3 s.
      assertTrue("the logo shows about 3 s", System.currentTimeMillis() - logo > 2500);
      assertTrue("logo, loading, game: " + Host.fades, Host.fades.toString().endsWith("230"));
      assertEquals(1, canvas.screenId);
      assertEquals(0, canvas.menuSelection);
      // No record yet: the defaults stay, and the menu tune plays.
      assertArrayEquals(new int[]{5000, 4000, 3000, 2000, 1000}, canvas.highScoreValues);
      assertTrue(canvas.soundOn && canvas.musicOn && canvas.trainingTextOn);
      assertEquals(0, canvas.continues);
      assertEquals(Player.STARTED, Host.player(5).getState());
   }

   @Test
   public void exitAsksFirstAndTheNextStartLoadsTheOptions() throws Exception {
      GameCanvas canvas = start(true);
      Host.choose(3);
      assertEquals(3, canvas.screenId);
      Host.choose(1);
      Host.choose(2);
      Host.choose(0); // sound last: each toggle saves all three
      // Each of the three choices toggles one option, so all three are now off.
      assertFalse(canvas.soundOn || canvas.musicOn || canvas.trainingTextOn);
      Host.choose(3);
      Host.choose(5);
      assertEquals("Are you sure?", 15, canvas.screenId);
      // '8' moves to the second answer and '5' picks it, which returns to screen 1.
      Host.key('8');
      Host.key('5');
      assertEquals("No", 1, canvas.screenId);
      Host.choose(5);
      Host.key('5'); // Yes: the splash shows for 2 s, then the MIDlet ends
      // Fade level 3, and the Launcher as the current MIDlet, show that the game MIDlet has ended.
      assertEquals(3, canvas.fadeLevel);
      assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);

      // The store is kept, so this launch reads the options switched off above and starts no tune.
      canvas = start(false);
      assertFalse(canvas.soundOn || canvas.musicOn || canvas.trainingTextOn);
      assertEquals("no tune", -1, Host.getInt("currentSound"));
   }

   @Test
   public void continueGoesOnFromTheSavedLevel() throws Exception {
      GameCanvas canvas = start(true);
      Host.newGame();
      Host.keys("#007");
      // Waits up to 15 s for the level-complete screen.
      assertTrue(Host.waitFor(() -> Host.is("levelCompleteScreen"), 15000));
      canvas.levelBonus = 700; // as if earned in the level
      Host.key('5'); // banks the bonus, saves level 1 and tells its story
      assertTrue(Host.is("showingStory"));

      // Level 1, a score of 700 and 3 continues are all read from the record saved when the bonus
      // was banked.
      canvas = start(false);
      assertEquals(1, canvas.levelNumber);
      assertEquals(700, canvas.score);
      assertEquals(3, canvas.continues);
      Host.choose(0);
      assertEquals("New Game", 2, canvas.menuSelection);
      Host.key('5');
      // Screen 17 asks for confirmation; picking choice 3 leads to screen 16, and picking choice 3
      // there goes on to the story.
      assertEquals("Are you sure?", 17, canvas.screenId);
      Host.choose(3);
      assertEquals("No", 16, canvas.screenId);
      Host.choose(3);
      assertTrue(Host.is("showingStory"));
      // The saved level is kept, the score goes back to 0, and one continue has been spent.
      assertEquals(1, canvas.levelNumber);
      assertEquals(0, canvas.score);
      assertEquals(2, canvas.continues);
   }

   @Test
   public void aShortRecordLoadsWhatItHolds() throws Exception {
      GameCanvas canvas = start(true);
      Host.choose(3);
      Host.choose(2); // training text off, saved
      Host.choose(3);
      Host.choose(0);
      Host.choose(1); // new game: 3 continues, saved
      // Passing false opens only an existing store, so this fails if the choices above saved
      // nothing.
      RecordStore store = RecordStore.openRecordStore("store", false);
      byte[] record = store.getRecord(1);
      // Keeps only the first half of the record's bytes, which still holds the continues but not
      // the options stored after them.
      store.setRecord(1, record, 0, record.length / 2);
      store.closeRecordStore();

      canvas = start(false);
      assertEquals(1, canvas.screenId);
      assertEquals("from the first half", 3, canvas.continues);
      assertTrue("the options, at the end, are lost", canvas.trainingTextOn);
      Host.newGame();
      // The new game starts at level 0, not at any level from the cut-short record.
      assertEquals(0, canvas.levelNumber);
   }

   @Test
   public void bloodPropertyPicksTheBloodImages() throws Exception {
      // game.jad as shipped selects bloodType 1 and the image from blood.png.
      assertEquals(1, Host.launch("memory", "game.jad").gameMidlet.bloodType);
      assertEquals(colour(new ResourcePack("/res.pak").loadImage("blood.png")), colour(bloodImage()));
      assertEquals(2, Host.launch("memory", jad("white")).gameMidlet.bloodType);
      assertEquals(colour(new ResourcePack("/res.pak").loadImage("bloodwhite.png")), colour(bloodImage()));
      // With no blood property at all, bloodType is -1.
      assertEquals(-1, Host.launch("memory", jad(null)).gameMidlet.bloodType);
   }

   @Test
   public void packIsReadWholeFromAStreamThatReportsFewerBytes() throws Exception {
      // As from a compressed jar entry: an inflating stream reports one byte available till its end.
      ClassLoader inflating = new ClassLoader(StartTest.class.getClassLoader()) {
         @Override
         protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Only ResourcePack is defined by this loader, so its resource requests come to the
            // override below, while every other class still comes from the parent loader.
            if (!name.equals("ResourcePack")) {
               return super.loadClass(name, resolve);
            }
            try {
               // The class bytes come from the build output, so target/classes must already hold
               // the compiled ResourcePack.
               byte[] code = Files.readAllBytes(Paths.get("target", "classes", "ResourcePack.class"));
               return defineClass(name, code, 0, code.length);
            } catch (IOException e) {
               throw new ClassNotFoundException(name, e);
            }
         }

         @Override
         public InputStream getResourceAsStream(String name) {
            // Deflating and then inflating gives back the same bytes, so the result can be
            // compared with a normal read byte for byte.
            return new InflaterInputStream(new DeflaterInputStream(super.getResourceAsStream(name)));
         }
      };
      // The class from this loader is a different type from the test's ResourcePack, so it is
      // built and called by reflection instead of by a cast.
      Object pack = inflating.loadClass("ResourcePack").getConstructor(String.class).newInstance("/res.pak");
      byte[] logo = (byte[]) pack.getClass().getMethod("readEntry", String.class).invoke(pack, "mgm.png");
      assertArrayEquals(new ResourcePack("/res.pak").readEntry("mgm.png"), logo);
   }

   private static Image bloodImage() throws Exception {
      // bloodImages is static, so the field is read with a null target, and entry 0 is compared.
      return ((Image[]) Host.field(GameCanvas.class, "bloodImages").get(null))[0];
   }

   private static int colour(Image image) {
      int[] rgb = new int[1];
      // Reads the single pixel at (0, 0) into rgb[0].
      image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
      return rgb[0];
   }

   /** Writes game.jad with the given blood property, or none, to target. */
   private static String jad(String blood) throws Exception {
      StringBuilder text = new StringBuilder();
      // Copies game.jad from the working directory, dropping any existing blood property so that
      // at most one remains.
      for (String line : Files.readAllLines(Paths.get("game.jad"))) {
         if (!line.startsWith("blood:")) {
            text.append(line).append('\n');
         }
      }
      if (blood != null) {
         text.append("blood: ").append(blood).append('\n');
      }
      // The property value is part of the file name, so a null value writes blood-null.jad.
      Path file = Paths.get("target", "blood-" + blood + ".jad");
      Files.write(file, text.toString().getBytes("UTF-8"));
      return file.toString();
   }
}
