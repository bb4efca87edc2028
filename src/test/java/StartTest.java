import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
   @Test
   public void startShowsLogoLoadingThenMainMenu() throws Exception {
      GameCanvas canvas = Host.start();
      assertEquals(1, canvas.screenId);
      assertEquals(0, canvas.fadeLevel);
   }
}
