/*
 * Builds the game's two binary resources: a pack of placeholder PNG images and short MIDI sounds,
 * and a file of ten level maps parsed from text grids. collectImages walks Bank's frame tables and
 * records, for each sheet name, the largest width and height that any use of it needs. writePack
 * then renders each recorded sheet as one flat colour, appends a three-note tune per sound, and
 * writes a directory of names, sizes and absolute offsets ahead of the data. writeMaps parses each
 * level file with map and writes the results in level order, each prefixed with its length. Every
 * number is big-endian, as DataOutputStream writes it.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes src/main/resources/res.pak and maps.bin. Run from the project root after mvn compile:
 * java -cp target/classes data/MakeData.java
 *
 * res.pak holds blank placeholder art, one plain colour per image, sized from Bank's tables, and
 * a short MIDI file per sound. maps.bin is built from data/maps/level0.txt to level9.txt.
 */
public class MakeData {
   /**
    * Position in this array is the index passed to midi, so reordering it changes which pitches
    * each name gets; the names join the pack after every image.
    */
   static final String[] SOUNDS = {"CriminalDeath.mid", "EndLevelJingle.mid", "PlayerTakingDamage.mid", "PlayerDeath.mid",
         "PickUpSound.mid", "FrontEndTune.mid", "HostageSetFree.mid", "RocketExplosion.mid", "DestroyObject.mid",
         "CriminalArrested.mid", "KillSurrenderingCriminal.mid", "WeaponShooting.mid", "LaserShooting.mid"};
   /**
    * Insertion-ordered map from sheet file name to a mutable {width, height}; its iteration order
    * becomes the pack order, so each sheet sits where its name was first requested.
    */
   static final Map<String, int[]> images = new LinkedHashMap<>();

   public static void main(String[] args) throws IOException {
      // Relative to the working directory, which is why the build must run from the project root.
      File out = new File("src/main/resources");
      out.mkdirs();
      writePack(new File(out, "res.pak"));
      writeMaps(new File(out, "maps.bin"));
   }

   // Keeps the largest size asked for each name.
   static void image(String name, int w, int h) {
      // Names gain ".png" here, so callers pass bare sheet names; the stored array is updated in
      // place and each side is maxed on its own, so 20x200 followed by 31x40 leaves 31x200.
      int[] size = images.get(name + ".png");
      if (size == null) {
         images.put(name + ".png", new int[]{w, h});
      } else {
         size[0] = Math.max(size[0], w);
         size[1] = Math.max(size[1], h);
      }
   }

   /**
    * Gives the sheet height that holds every frame, the greatest offset plus height, never below
    * 1, so an empty table still yields a one-pixel image. The explosion offsets {0, 15, 46, 71}
    * with heights {15, 31, 25, 20} give 71 + 20 = 91. The loop runs over heights and indexes
    * offsets with the same i, so offsets must be at least as long.
    */
   static int extent(int[] heights, int[] offsets) {
      int max = 1;
      for (int i = 0; i < heights.length; i++) {
         max = Math.max(max, offsets[i] + heights[i]);
      }
      return max;
   }

   /**
    * Pulls one field out of every row of a table such as Bank.topFrames, whose rows are {height,
    * srcY}: index 0 gives the heights and index 1 the offsets that extent expects.
    */
   static int[] column(int[][] frames, int index) {
      int[] values = new int[frames.length];
      for (int i = 0; i < frames.length; i++) {
         values[i] = frames[i][index];
      }
      return values;
   }

   static void collectImages() {
      image("mgm", 100, 50);
      image("robosplash", 150, 150);
      // The last top frame, {20, 140}, sets the height: 140 + 20 = 160.
      image("robotopnew", 35, extent(column(Bank.topFrames, 0), column(Bank.topFrames, 1)));
      image("ammo", 5, extent(Bank.bulletFrameHeights, Bank.bulletFrameOffsets));
      image("laser", 12, extent(Bank.laserFrameHeights, Bank.laserFrameOffsets));
      image("grenade", 6, 6);
      image("arrow", 7, 14);
      image("powerups", 12, 84);
      image("infinity", 16, 6);
      image("spark", 14, 15);
      image("weaponsicons", 24, 26);
      image("explosion", 31, extent(Bank.explosionFrameHeights, Bank.explosionFrameOffsets));
      image("jetflames", 8, extent(Bank.jetFlameHeights, Bank.jetFlameOffsets));
      image("blood", 14, 18);
      image("bloodwhite", 14, 18);
      // Two frames stacked with no offset table: 30 + 30 = 60.
      image("arm", 20, Bank.armFrameHeights[0] + Bank.armFrameHeights[1]);
      int badgeFrames = 0;
      // The badge sheet needs one 12 px cell per frame id up to the highest in the sequence; ids 0
      // to 2 give three frames, 36 px.
      for (int i = 0; i < Bank.badgeSequence.length; i++) {
         badgeFrames = Math.max(badgeFrames, Bank.badgeSequence[i] + 1);
      }
      image("badge", 12, 12 * badgeFrames);
      image("menubg", 176, 60);
      image("mediabreak", 160, 60);
      image("logo", 120, 32);
      image("menufont", 8, 9 * 69);
      image("wheel", 21, 21);
      image("clarencebullet", 6, 7);
      image("emilbullet", 5, 4);
      image("ed209bullet", 11, 5);
      image("rocket", 23, 12);
      image("robocopdeath", 31, extent(Bank.deathFrameHeights, Bank.deathFrameOffsets));
      image("roboBottomNew", 25, extent(column(Bank.legFrames, 0), column(Bank.legFrames, 1)));
      // Covers all fifteen enemy types, the length of every per-type table in Bank.
      for (int t = 0; t < 15; t++) {
         // Type 4 draws from type 0's sheet.
         String sheet = Bank.enemyImageNames[t == 4 ? 0 : t];
         // Types 0 and 4 both land on gunman and image keeps the larger size: type 4's offsets
         // reach 160 + 24 = 184, but type 0's reach 160 + 40 = 200, so the sheet is 20x200.
         image(sheet, Bank.enemyWidths[t], extent(Bank.enemyFrameHeights[t], Bank.enemyFrameOffsets[t]));
         if (t == 5) {
            // The flame sheet is requested once, while the loop is on type 5.
            image("flame", 19, extent(Bank.flameFrameHeights, Bank.flameFrameOffsets));
         }
         // Only types with more than one part get a leg sheet; in Bank that is type 6, whose leg
         // frames give 60 + 8 = 68 px.
         if (Bank.enemyPartCounts[t] > 1) {
            image(Bank.enemyLegImageNames[t], Bank.enemyLegWidths[t], extent(Bank.enemyLegFrameHeights[t], Bank.enemyLegFrameOffsets[t]));
         }
         // A null name means the type has no death sheet; types 0 and 4 share gunmandeath.
         if (Bank.enemyDeathImageNames[t] != null) {
            image(Bank.enemyDeathImageNames[t], Bank.enemyDeathWidths[t], extent(Bank.enemyDeathFrameHeights[t], Bank.enemyDeathFrameOffsets[t]));
         }
         if (Bank.canSurrender[t]) {
            // Surrender sheets take a plain height rather than a frame table, so each is a single
            // frame.
            image(Bank.enemySurrenderImageNames[t], Bank.enemySurrenderWidths[t], Bank.enemySurrenderHeights[t]);
         }
      }
      // Door type 0 becomes 16x96, its 48 px height doubled.
      for (int d = 0; d < 3; d++) {
         // Door type 0 has a second, damaged frame below the first.
         image(Bank.doorImageNames[d], Bank.doorWidths[d], Bank.doorHeights[d] * (d == 0 ? 2 : 1));
      }
      image("ocplift", 16, 16);
      image("lift3", 24, 9);
      image("numericfont", 6, 9 * 11);
      for (int s = 0; s < 3; s++) {
         // Ids 0 to 42 cover every tile id and flicker partner the code names.
         image("tilesetstyle" + s, 16, 16 * 43);
         // Background sheets take their size straight from Bank's per-tileset tables.
         image("style" + s + "bg", Bank.bgTileWidth[s], Bank.bgTileHeight[s]);
      }
   }

   /**
    * Returns encoded PNG bytes for a w by h image of one colour. The hue comes from the low 16
    * bits of the name's hashCode, which Java defines for strings, so each name keeps its colour
    * from run to run; names whose hashes share those bits share a colour. A zero width or height
    * would make BufferedImage throw, which extent's floor of 1 keeps away for frame tables.
    */
   static byte[] png(String name, int w, int h) throws IOException {
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.9f);
      for (int y = 0; y < h; y++) {
         for (int x = 0; x < w; x++) {
            image.setRGB(x, y, rgb);
         }
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ImageIO.write(image, "png", bytes);
      return bytes.toByteArray();
   }

   // A format 0 Standard MIDI File with three short notes.
   static byte[] midi(int sound) throws IOException {
      ByteArrayOutputStream track = new ByteArrayOutputStream();
      // Each sound starts three semitones above the previous one, and its notes step by four:
      // sound 0 plays 48, 52, 56 and sound 12, the last, plays 84, 88, 92, all within MIDI's 0 to
      // 127.
      int note = 48 + sound * 3;
      for (int i = 0; i < 3; i++) {
         // Each note goes on at delta 0 and off 0x30 = 48 ticks later, half of the 96-tick quarter
         // note set in the header, with velocity 100 on the first channel; every delta fits one
         // variable-length byte because each is below 0x80.
         track.write(new byte[]{0, (byte) 0x90, (byte) (note + i * 4), 100});
         track.write(new byte[]{0x30, (byte) 0x80, (byte) (note + i * 4), 0});
      }
      // End-of-track meta event, which every track chunk has to close with.
      track.write(new byte[]{0, (byte) 0xff, 0x2f, 0});
      ByteArrayOutputStream file = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(file);
      out.writeBytes("MThd");
      // Header chunk: length 6, format 0, one track, 96 ticks per quarter note.
      out.writeInt(6);
      out.writeShort(0);
      out.writeShort(1);
      out.writeShort(96);
      out.writeBytes("MTrk");
      // The track length is its byte count, known only because the events were buffered first.
      out.writeInt(track.size());
      track.writeTo(out);
      return file.toByteArray();
   }

   static void writePack(File file) throws IOException {
      // collectImages fills the shared map before it is read; a repeated call applies the same
      // maxima again, so the sizes stay as they are.
      collectImages();
      List<String> names = new ArrayList<>();
      List<byte[]> entries = new ArrayList<>();
      for (Map.Entry<String, int[]> e : images.entrySet()) {
         names.add(e.getKey());
         entries.add(png(e.getKey(), e.getValue()[0], e.getValue()[1]));
      }
      for (int i = 0; i < SOUNDS.length; i++) {
         names.add(SOUNDS[i]);
         entries.add(midi(i));
      }
      // Data starts right after the directory: a 2-byte count, then for each entry a 4-byte name
      // length, two bytes per char from writeChars, a 4-byte size and a 4-byte offset. A lone
      // entry named grenade.png, 11 chars, would put its data at 2 + 12 + 22 = 36.
      int offset = 2;
      for (String name : names) {
         offset += 12 + 2 * name.length();
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The count is a short, so the pack holds at most 65535 entries.
      out.writeShort(names.size());
      for (int i = 0; i < names.size(); i++) {
         // The length is in chars, not bytes; a reader takes twice this many bytes of UTF-16.
         out.writeInt(names.get(i).length());
         out.writeChars(names.get(i));
         out.writeInt(entries.get(i).length);
         // Offsets are absolute from the start of the file, and each entry's data follows the
         // previous one's with no gap.
         out.writeInt(offset);
         offset += entries.get(i).length;
      }
      // Data goes out in directory order, which the offsets computed above rely on.
      for (byte[] entry : entries) {
         out.write(entry);
      }
      // Files.write replaces any existing file.
      Files.write(file.toPath(), bytes.toByteArray());
   }

   /**
    * A level file holds a grid, one line a row, and lines "lift COL TOPROW BOTTOMROW top|bottom".
    * Grid cells: '#' '=' solid tiles (ids 0, 1), '+' scenery (id 8), '!' the type-6 stop marker
    * (id 20), 'S' the start, 'a' to 'o' objects of type 0 to 14, '0' to '6' pickups, 'A' 'B' 'C'
    * doors of type 0 to 2, anything else empty. Objects, pickups, doors and the start stand in
    * the cell above their floor; a door's cell is its bottom-right tile. Objects are numbered in
    * reading order, top row first.
    */
   static byte[] map(File file) throws IOException {
      List<String> grid = new ArrayList<>();
      List<int[]> lifts = new ArrayList<>();
      for (String line : Files.readAllLines(file.toPath())) {
         // A lift line needs at least five space-separated fields; fewer, or a non-number in a
         // numeric field, throws and stops the build.
         if (line.startsWith("lift ")) {
            // For "lift 3 5 9 top" this stores {64, 76, 140, 0}: x is 3 * 16 + 16, the stops are 5
            // * 16 - 4 and 9 * 16 - 4, and the last value is 0 for top or 1 for any other word.
            String[] f = line.trim().split(" +");
            // A stop at row R puts the lift's floor on the top of row R.
            lifts.add(new int[]{Integer.parseInt(f[1]) * 16 + 16, Integer.parseInt(f[2]) * 16 - 4, Integer.parseInt(f[3]) * 16 - 4, f[4].equals("top") ? 0 : 1});
         } else if (!line.startsWith(";")) {
            grid.add(line);
         }
      }
      int h = grid.size();
      // Shorter rows are padded with spaces up to the widest, so every row writes w tiles.
      int w = 0;
      for (String row : grid) {
         w = Math.max(w, row.length());
      }
      ByteArrayOutputStream tiles = new ByteArrayOutputStream();
      ByteArrayOutputStream pickups = new ByteArrayOutputStream();
      ByteArrayOutputStream objects = new ByteArrayOutputStream();
      ByteArrayOutputStream doors = new ByteArrayOutputStream();
      // Without an 'S' the start stays at column 2, row 2; with several, the last in reading order
      // wins.
      int startX = 2, startY = 2, pickupCount = 0, objectCount = 0, doorCount = 0;
      for (int y = 0; y < h; y++) {
         for (int x = 0; x < w; x++) {
            char c = x < grid.get(y).length() ? grid.get(y).charAt(x) : ' ';
            // Stored values are the javadoc's ids plus one, leaving 0 for empty: '#' with id 0 is
            // stored as 1, and '!' with id 20 as 21.
            int tile = c == '#' ? 1 : c == '=' ? 2 : c == '+' ? 9 : c == '!' ? 21 : 0;
            // Tiles go out row by row with x varying fastest, w * h bytes in all.
            tiles.write(tile);
            if (c == 'S') {
               startX = x;
               startY = y;
            } else if (c >= 'a' && c <= 'o') {
               // Each object record is type, column and y + 1, the floor row under the cell;
               // coordinates are cast to byte, so only their low 8 bits are kept.
               objects.write(new byte[]{(byte) (c - 'a'), (byte) x, (byte) (y + 1)});
               objectCount++;
            } else if (c >= '0' && c <= '6') {
               pickups.write(new byte[]{(byte) (c - '0'), (byte) x, (byte) (y + 1)});
               pickupCount++;
            } else if (c >= 'A' && c <= 'C') {
               // Unlike objects and pickups, door records put the type last and keep the cell's
               // own row, since that cell is the door's bottom-right tile.
               doors.write(new byte[]{(byte) x, (byte) y, (byte) (c - 'A')});
               doorCount++;
            }
         }
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Width and height are single bytes, so a grid over 255 wide or high keeps only the low 8
      // bits of its size.
      out.writeByte(w);
      out.writeByte(h);
      tiles.writeTo(out);
      out.writeByte(startX);
      out.writeByte(startY);
      // Counts are shorts and each record is three bytes; pickups precede objects, and a reader
      // has to take the sections in exactly this order.
      out.writeShort(pickupCount);
      pickups.writeTo(out);
      out.writeShort(objectCount);
      objects.writeTo(out);
      out.writeByte(0);
      // The lift count and every lift value are 4-byte ints, four per lift in the order stored
      // above.
      out.writeInt(lifts.size());
      for (int[] lift : lifts) {
         for (int value : lift) {
            out.writeInt(value);
         }
      }
      out.writeByte(0);
      // Doors close each map: a short count and three bytes per door.
      out.writeShort(doorCount);
      doors.writeTo(out);
      return bytes.toByteArray();
   }

   static void writeMaps(File file) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The level count is fixed at ten and each map is prefixed with its byte length; a missing
      // level file makes readAllLines throw before anything is written.
      out.writeShort(10);
      for (int level = 0; level < 10; level++) {
         byte[] map = map(new File("data/maps/level" + level + ".txt"));
         out.writeInt(map.length);
         out.write(map);
      }
      Files.write(file.toPath(), bytes.toByteArray());
   }
}
