/*
 * Plays loaded levels through the Host harness, finding each feature (a wall, a ledge, the lift,
 * pickups, doors) by scanning the live tile map and object arrays instead of using fixed
 * coordinates. Positions follow one rule: standing feet are at y = floor * 16 - 54, and the body's
 * front edge is at x + 36, with a probe 1 px ahead. Tests hold and release keys, then poll the
 * game's arrays until a condition holds, so each check waits on the game's later writes to those
 * arrays. Each test starts from the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Moving through the levels as they are: walking, jumping, crouching, walls and landing, shots
 * against tiles, lifts, pickups and doors. Each feature is found by scanning the loaded level.
 */
public class MoveTest {
   @Before
   public void atMainMenu() throws Exception {
      Host.menu();
   }

   /** The floor row under the standing player. */
   private static int floor() throws Exception {
      // With y = floor * 16 - 54, y + 55 is floor * 16 + 1, which divides back to the floor row.
      return (Host.y() + 55) / 16;
   }

   @Test
   public void walksCrouchesStopsAtAWallJumpsOntoItAndLands() throws Exception {
      Host.level(0);
      final int floor = floor();
      assertEquals("the feet stand 1 px into the floor", floor * 16 - 54, Host.y());
      // Starts at the column under the body's front edge and finds the first solid tile just above
      // the floor.
      int wall = (Host.x() + 36) / 16;
      while (!Host.solid(wall, floor - 1)) {
         wall++;
      }
      // The wall is one or two tiles high; the player must land on its top.
      final int top = Host.solid(wall, floor - 2) ? floor - 2 : floor - 1;
      int start = Host.x();
      Host.hold('6');
      Host.ticks(3);
      // After three ticks the distance walked is a multiple of the 6 px step.
      assertTrue("6 px a tick", Host.x() > start && (Host.x() - start) % 6 == 0);
      // '8' crouches, and holding '6' again stands up.
      Host.key('8');
      assertTrue(Host.is("crouching"));
      Host.ticks(1);
      int crouched = Host.x();
      Host.ticks(3);
      assertEquals("no walking while crouched", crouched, Host.x());
      Host.hold('6');
      assertFalse("the same direction stands up", Host.is("crouching"));
      // The probe looks 1 px ahead of the body before each 6 px step.
      final int stop = wall * 16 - 36;
      assertTrue(Host.until(() -> Host.x() >= stop, 100));
      Host.ticks(3);
      // For a wall at column 20, stop is 284, and the player ends between 284 and 289.
      assertTrue("stopped at the wall: " + Host.x(), Host.x() >= stop && Host.x() < stop + 6);
      Host.release('6');
      Host.ticks(2);

      Host.key('7');
      Host.hold('6');
      int peak = Host.y();
      // Tracks the highest point for up to 12 ticks, ending early once the feet rest on the wall
      // top.
      for (int i = 0; i < 12 && Host.y() != top * 16 - 54; i++) {
         peak = Math.min(peak, Host.y());
         Host.ticks(1);
      }
      // Standing y less 30: floor * 16 - 54 - 30.
      assertEquals("a jump rises 30 px", floor * 16 - 84, peak);
      assertEquals("lands on the wall", top * 16 - 54, Host.y());
      int end = wall;
      while (Host.solid(end, floor - 1)) {
         end++;
      }
      // The first x past the wall's last solid column.
      final int past = end * 16;
      assertTrue("walks off and lands on the floor", Host.until(() -> Host.x() > past && Host.y() == floor * 16 - 54, 100));
      Host.release('6');
   }

   @Test
   public void shotsStopOnlyWhereATileHasASolidNeighbourAboveOrBelow() throws Exception {
      Host.level(0);
      int floor = floor();
      int wall = (Host.x() + 36) / 16;
      // Looks for a wall two tiles high, so a shot at body height meets solid tiles both above and
      // below.
      while (!(Host.solid(wall, floor - 2) && Host.solid(wall, floor - 1))) {
         wall++;
      }
      // 60 px left of the wall, far enough that the wall does not stop the walk.
      Host.place(wall * 16 - 60, floor * 16 - 54);
      Host.fire('5');
      // The shot must never pass the right edge of the wall column.
      final int behind = wall * 16 + 16;
      for (int i = 0; i < 8; i++) {
         for (int[] shot : Host.shots()) {
            assertTrue("a wall two tiles deep stops the shot", shot[0] < behind);
         }
         Host.ticks(1);
      }
      assertTrue(Host.shots().isEmpty());

      // A one-row ledge, with air above and below it down to a floor the player can stand on.
      int column = 0;
      int row = 0;
      // The label lets the inner loop stop both loops once a ledge is found.
      search: for (column = 1; column < Host.canvas.mapWidthTiles; column++) {
         for (row = 1; row < floor - 4; row++) {
            // A solid tile with air above it.
            if (Host.solid(column, row) && !Host.solid(column, row - 1)) {
               int below = row + 1;
               // Walks down through air; the ledge counts only if the first solid tile below is
               // the floor row itself.
               while (below <= floor && !Host.solid(column, below)) {
                  below++;
               }
               if (below == floor) {
                  break search;
               }
            }
         }
      }
      // Just left of the ledge column, standing on the floor, so a shot fired up ('2') meets the
      // ledge.
      Host.place(column * 16 - 10, floor * 16 - 54);
      Host.fire('2');
      // The top of the row above the ledge; a shot above it has passed through.
      final int over = row * 16 - 16;
      assertTrue("passes through the ledge", Host.until(() -> {
         for (int[] shot : Host.shots()) {
            if (shot[1] < over) {
               return true;
            }
         }
         return false;
      }, 100));
   }

   @Test
   public void key0SendsTheLiftUpWithThePlayerToThePickups() throws Exception {
      Host.level(0);
      int[] liftY = Host.ints("liftY");
      int[] minY = Host.ints("liftMinY");
      boolean[] moving = Host.flags("liftMoving");
      // The lift starts at its lowest stop, liftMaxY.
      assertEquals("at its bottom stop", Host.ints("liftMaxY")[0], liftY[0]);
      // Feet on the lift top, inside its x span, so the lift is found as the nearby one.
      Host.place(Host.ints("liftX")[0] + 5, liftY[0] - 54);
      assertEquals(0, Host.getInt("nearbyLiftIndex"));
      Host.key('0');
      assertTrue(moving[0]);
      Host.ticks(2);
      // A jump pressed while the lift moves; the check below proves it did not start.
      Host.key('7');
      assertTrue(Host.until(() -> !moving[0], 100));
      assertEquals(minY[0], liftY[0]);
      assertTrue("carried up", Host.until(() -> Host.y() == minY[0] + 4 - 55, 100));
      assertFalse("no jump off a moving lift", Host.getInt("playerState") == 5);

      // The pickups up there, taken in order while walking right.
      int[] ex = Host.ints("pickupX");
      boolean[] active = Host.flags("pickupActive");
      int[] type = Host.ints("pickupType");
      java.util.List<Integer> up = new java.util.ArrayList<>();
      for (int i = 0; i < 20; i++) {
         // Active pickups above the lift's top stop and right of the player, in their x order.
         if (active[i] && Host.ints("pickupY")[i] < minY[0] && ex[i] > Host.x()) {
            up.add(i);
         }
      }
      up.sort((a, b) -> ex[a] - ex[b]);
      assertTrue(up.size() >= 3);
      // Armor 50 leaves room for both the +20 pickup and the refill to show.
      Host.set("armor", 50);
      Host.hold('6');
      for (final int i : up) {
         int armor = Host.getInt("armor");
         int bonus = Host.canvas.levelBonus;
         assertTrue(Host.until(() -> !active[i], 100));
         assertEquals(Bank.pickupMessages[type[i]], Host.get("messageLine1"));
         // Type 0 adds 20 and type 1 fills to 100, so at armor 50 they give 70 and 100.
         int[] gain = {20, 100 - armor, 0, 0, 0, 0, 0};
         assertEquals("armor from pickup " + type[i], Math.min(100, armor + gain[type[i]]), Host.getInt("armor"));
         // Types 2 and 3 add 200 and 500 points.
         assertEquals("score from pickup " + type[i], bonus + new int[]{0, 0, 200, 500, 0, 0, 0}[type[i]], Host.canvas.levelBonus);
         if (type[i] >= 4) {
            // Types 4, 5 and 6 give weapon 4, 3 and 2 with 50, 60 and 20 rounds.
            assertEquals(new int[]{4, 3, 2}[type[i] - 4], Host.getInt("weaponType"));
            assertEquals(new int[]{50, 60, 20}[type[i] - 4], Host.getInt("ammo"));
         }
      }
      Host.release('6');
   }

   @Test
   public void doorsBlockTakeShotsAndVanishAtZeroHealth() throws Exception {
      Host.level(1);
      Host.dice(50); // no surrender, no drop
      int[] doorX = Host.ints("doorX");
      int[] doorY = Host.ints("doorY");
      int[] health = Host.ints("doorHealth");
      boolean[] intact = Host.flags("doorIntact");
      int crate = -1;
      int drum = -1;
      // Scanning from the end leaves the lowest-index type-1 door right of the player, and the
      // lowest-index type-2 door.
      for (int i = doorX.length - 1; i >= 0; i--) {
         int type = Host.ints("doorType")[i];
         if (type == 1 && doorX[i] > Host.x()) {
            crate = i;
         } else if (type == 2) {
            drum = i;
         }
      }
      assertEquals("the crate cannot be broken", 999, health[crate]);
      final int floor = floor();
      final int c = crate;
      Host.hold('6');
      assertTrue(Host.until(() -> Host.x() + 34 > doorX[c], 100));
      Host.ticks(3);
      Host.release('6');
      // The probe stops the body before its edge at x + 28 reaches the crate.
      assertTrue("stopped at the crate", Host.x() + 28 <= doorX[c]);
      Host.fire('5');
      final int behind = doorX[c] + Bank.doorWidths[1];
      assertTrue("a standing shot flies over it", Host.until(() -> {
         for (int[] shot : Host.shots()) {
            if (shot[0] > behind) {
               return true;
            }
         }
         return false;
      }, 100));
      // Lets the shot leave before firing again, so only the crouched shot is checked.
      Host.until(() -> Host.shots().isEmpty(), 100);
      Host.key('8');
      Host.fire('5');
      Host.ticks(4);
      for (int[] shot : Host.shots()) {
         assertTrue("a crouched shot stops at it", shot[0] < behind);
      }
      assertEquals(999, health[crate]);
      assertTrue(intact[crate]);

      // A second '8' ends the crouch, as it does after the drum below, before the jump onto the
      // crate.
      Host.key('8');
      Host.ticks(2);
      Host.key('7');
      Host.hold('6');
      // Standing on the crate puts y at its top less 55.
      assertTrue("stands on the crate", Host.until(() -> Host.y() == doorY[c] - 55, 100));
      assertTrue("and walks off it", Host.until(() -> Host.x() > behind && Host.y() == floor * 16 - 54, 100));
      final int d = drum;
      assertTrue(Host.until(() -> Host.x() + 34 > doorX[d], 100));
      Host.ticks(3);
      Host.release('6');
      assertTrue("stopped at the drum", Host.x() + 28 <= doorX[d]);
      Host.key('8');
      Host.hold('5');
      assertTrue(Host.until(() -> !intact[d], 100));
      Host.release('5');
      Host.key('8');
      assertEquals(0, health[drum]);
      // Its blast hurts what stands beside it.
      int[] ox = Host.ints("objectX");
      boolean hit = false;
      for (int i = 0; i < ox.length; i++) {
         // Objects within 30 px of the drum; being dead or dying, action 2, counts as hit.
         if (Math.abs(ox[i] - doorX[d]) < 30) {
            hit |= Host.ints("objectAction")[i] == 2 || !Host.flags("objectAlive")[i];
         }
      }
      assertTrue("the blast kills the enemy beside it", hit);
      Host.hold('6');
      assertTrue("the way is open", Host.until(() -> Host.x() > doorX[d], 100));
      Host.release('6');
   }
}
