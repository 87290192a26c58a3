package game;

import org.junit.Test;

public class ShotsScratch {
	static void shot(String n) { Emulator.screenshot("/tmp/shots/" + n + ".png"); }
	@Test
	public void shots() throws Exception {
		new java.io.File("/tmp/shots").mkdirs();
		Emulator.clearRecordStores();
		CGame.unloadLevel(true);
		Emulator.startMIDlet();
		CGame.running = false;
		Thread.sleep(120);
		shot("01_menu");
		CGameTest.choose(0);
		for (int i = 0; i < 10; i++) CGame.tick();
		shot("02_level");
		CGameTest.key(Emulator.SOFT_LEFT);
		shot("03_pause");
		CGameTest.key(Emulator.FIRE);
		CGame.kills = 3;
		CGame.onLevelExit();
		shot("04_summary");
		CGameTest.key(Emulator.FIRE);
		CGame.tick();
		shot("05_unlock");
		CGameTest.key(Emulator.FIRE);
		CGame.tick();
		shot("06_unlock_dialog");
		CGameTest.key(Emulator.SOFT_RIGHT);
		CGameTest.key(Emulator.SOFT_RIGHT);
		CGameTest.choose(1);
		CGame.tick();
		shot("07_payment");
		CGameTest.key(Emulator.SOFT_LEFT);
		for (int i = 0; i < 20 && LevelProgress.sending; i++) { Thread.sleep(100); }
		Thread.sleep(300);
		CGame.tick();
		shot("08_payment_failed");
		CGame.changeScene(CGame.SCENE_GAME_OVER);
		shot("09_gameover");
		CGame.changeScene(CGame.SCENE_STORY);
		for (int i = 0; i < 10; i++) CGame.tick();
		shot("10_story");
		CGame.changeScene(CGame.SCENE_HELP);
		shot("11_help");
		CGame.changeScene(CGame.SCENE_ABOUT);
		shot("12_about");
	}
}
