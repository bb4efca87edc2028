/*
 * Plays level 0 of the running game through Host, which presses keys, moves the player next to
 * chosen enemies, and reads and writes the canvas's private fields. Each test starts from the main
 * menu and jumps to level 0, then waits in game ticks rather than time, so a slow machine changes
 * only how long a test takes. The tests cover shooting in each direction and with each weapon,
 * enemy fire, kills, surrender and arrest, and death through to the high-score name and the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Shooting, enemies and death on level 0 as it is: the player is put in front of the enemies
 * the level holds.
 */
public class FightTest {
   /**
    * Host.menu may relaunch the MIDlet and gives the game a fresh Random, so a dice setting from
    * an earlier test does not carry over.
    */
   @Before
   public void atMainMenu() throws Exception {
      Host.menu();
   }

   /** Whether a shot of the player's flies with this speed; gives its y, or -1. */
   private static int shotY(int dx, int dy) throws Exception {
      // Shots are told apart by velocity alone and the first match wins, so two shots of equal
      // speed give the y of whichever sits first in the shot slots.
      for (int[] shot : Host.shots()) {
         if (shot[2] == dx && shot[3] == dy) {
            return shot[1];
         }
      }
      return -1;
   }

   @Test
   public void shootsFourWaysWithEachWeaponsRateSpreadAndAmmo() throws Exception {
      Host.level(0);
      Host.fire('5');
      // A forward shot leaves 22 px below the player's y when standing and 36 px when crouched; it
      // flies at 900 hundredths a tick straight, or 642 on each axis diagonally, about the same
      // speed since 642 * 1.414 is near 908.
      assertEquals("forward from the chest", Host.y() + 22, shotY(900, 0));
      Host.fire('2');
      assertTrue("up", shotY(0, -900) >= 0);
      Host.fire('1');
      assertTrue("up-left", shotY(-642, -642) >= 0);
      assertTrue("turns left", Host.canvas.facingLeft);
      // 8 toggles crouching, so the second press stands the player up again.
      Host.key('8');
      Host.fire('5');
      assertEquals("forward-left, low when crouched", Host.y() + 36, shotY(-900, 0));
      Host.key('8');
      Host.fire('3');
      assertTrue("up-right", shotY(642, -642) >= 0);
      assertFalse(Host.canvas.facingLeft);

      // A round a shot, a volley for the spread: the rounds spent between two looks tell how many
      // shots fell between them, so a look that misses a tick does no harm.
      int[] delay = {0, 6, 8, 3, 1};
      for (int weapon = 1; weapon <= 4; weapon++) {
         if (weapon == 2) {
            // Leftover weapon 1 shots flying at (900, 0) could pass the spread check, so they must
            // be gone first.
            Host.until(() -> Host.shots().isEmpty(), 100);
         }
         // Weapon 1 gets no rounds, to show that it needs none.
         int rounds = weapon == 1 ? 0 : 30;
         Host.set("ammo", rounds);
         Host.set("weaponType", weapon);
         long last = (Long) Host.get("lastShotTime");
         int shots = 0;
         Host.hold('5');
         for (int tick = 0; tick < 60; tick++) {
            boolean enough = shots >= 3;
            if (enough) {
               Host.release('5');
            }
            // After the third shot the key is let go and two more ticks pass, so a shot that
            // landed in that window is still counted before the loop ends.
            Host.ticks(enough ? 2 : 1);
            long time = (Long) Host.get("lastShotTime");
            int left = Host.getInt("ammo");
            if (time != last) {
               // Weapons 2 to 4 count the rounds spent; weapon 1 spends none, so it counts gaps of
               // its 6-tick delay, with 12 ticks since the last look meaning 2 shots, and its
               // first shot counting as one.
               int fired = weapon > 1 ? rounds - left : shots == 0 ? 1 : (int) (time - last) / 6;
               // The first shot has no earlier shot to measure from, since last then holds the
               // time from before the key went down.
               if (shots > 0) {
                  assertEquals("ticks between shots of weapon " + weapon, fired * delay[weapon], time - last);
               }
               shots += fired;
               last = time;
               rounds = left;
               if (weapon == 2 && shots == 1) {
                  // Checked right after the first volley while all three shots are in flight:
                  // straight ahead and 300 up or down.
                  assertTrue("a spread of three", shotY(900, 300) > 0 && shotY(900, -300) > 0 && shotY(900, 0) > 0);
               }
            }
            if (enough) {
               break;
            }
         }
         Host.release('5');
         assertTrue(shots >= 3);
         if (weapon == 1) {
            assertEquals("weapon 1 spends no rounds", 0, rounds);
         }
         assertEquals(weapon, Host.getInt("weaponType"));
      }
      // With one round left, weapon 4 spends it on the next shot and falls back to weapon 1.
      Host.set("ammo", 1);
      Host.hold('5');
      assertTrue("back to weapon 1 when the rounds run out", Host.until(() -> Host.getInt("weaponType") == 1, 100));
      Host.release('5');
      Host.ticks(1);
      assertEquals(0, Host.getInt("ammo"));
   }

   @Test
   public void enemiesShootAndScoreSurrenderAndCanBeArrested() throws Exception {
      Host.level(0);
      Host.dice(50); // no surrender, no drop
      // Sorted left to right, so the first and second gunmen are met in the order the level places
      // them.
      List<Integer> gunmen = Host.enemies(0);
      final int g = gunmen.get(0);
      // The waits below read these arrays as fetched here, with no further reflection.
      final int[] action = Host.ints("objectAction");
      final boolean[] stunned = Host.flags("enemySurrendered");
      final boolean[] alive = Host.flags("objectAlive");
      Host.before(g, 90);
      assertTrue("it shoots back", Host.until(() -> Host.getInt("armor") < 100, 100));
      // Armor starts at 100, so any number of type 0 hits leaves a loss divisible by 5.
      assertEquals("by its damage", 0, (100 - Host.getInt("armor")) % Bank.enemyDamage[0]);
      Host.hold('5');
      // Action 2 is the death action, whose ids index the death tables.
      assertTrue(Host.until(() -> action[g] == 2, 100));
      Host.release('5');
      assertEquals("a kill scores", Bank.enemyScores[0], Host.canvas.levelBonus);
      assertTrue("then it is gone", Host.until(() -> !alive[g], 100));

      // A roll of 1 in 5 makes an enemy give up; shooting it then earns nothing.
      Host.dice(1);
      final int p = Host.enemies(1).get(0);
      Host.before(p, 90);
      Host.fire('5');
      assertTrue(Host.until(() -> stunned[p], 100));
      Host.ticks(1); // the message comes later in the same tick
      assertEquals("the first surrender tells how to arrest", "to arrest them", Host.get("messageLine2"));
      int bonus = Host.canvas.levelBonus;
      Host.fire('5');
      assertTrue(Host.until(() -> action[p] == 2, 100));
      // Killing a surrendered enemy adds nothing to the bonus.
      assertEquals(bonus, Host.canvas.levelBonus);

      // The dice still roll 1, so the second gunman gives up too.
      final int a = gunmen.get(1);
      Host.before(a, 90);
      Host.fire('5');
      assertTrue(Host.until(() -> stunned[a], 100));
      // 6 walks right, toward the enemy standing to the player's right.
      Host.hold('6');
      assertTrue("walking into it arrests it", Host.until(() -> !alive[a], 100));
      Host.release('6');
      Host.ticks(1);
      // An arrest adds 500 to the bonus.
      assertEquals(bonus + 500, Host.canvas.levelBonus);
      assertEquals("Criminal arrested!", Host.get("messageLine1"));
      assertEquals(1, Host.getInt("criminalsArrested"));
   }

   @Test
   public void deathEndsTheGameAndAHighScoreAsksForAName() throws Exception {
      Host.level(0);
      Host.canvas.levelBonus = 6000; // as if earned in the level
      Host.before(Host.enemies(0).get(0), 90);
      // Armor equal to one hit's damage, so the next hit takes it to zero or below.
      Host.set("armor", Bank.enemyDamage[0]);
      assertTrue("one hit too many", Host.until(() -> Host.is("playerDead"), 100));
      assertTrue(Host.getInt("armor") <= 0);
      int x = Host.x();
      // Holding 6 for two ticks must leave x unchanged while the death plays out.
      Host.hold('6');
      Host.ticks(2);
      Host.release('6');
      assertEquals("no moving while dying", x, Host.x());
      assertTrue("game over", Host.until(() -> Host.is("gameOver"), 100));
      assertFalse(Host.is("inGame"));
      // Screen 6 is the name entry; the 6000 points top the table, as the next asserts show.
      assertTrue("after 5 s the name is asked for", Host.until(() -> Host.canvas.screenId == 6, 130));
      assertEquals("the level's points are banked", 6000, Host.canvas.score);
      assertEquals(6000, Host.canvas.highScoreValues[0]);
      // Three presses of 5 finish the name screen and lead to screen 5, and one more reaches
      // screen 1, the main menu that Host.menu expects.
      Host.keys("555");
      assertEquals(5, Host.canvas.screenId);
      Host.key('5');
      assertEquals("then the menu", 1, Host.canvas.screenId);
   }
}
