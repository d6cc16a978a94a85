/*
 * Starts the game as a MIDlet. The first startApp sets up the shared Screen settings, creates one
 * GameCanvas, installs a GameManager and runs the canvas on its own thread. Later startApp calls
 * only show that canvas again. The static fields let other classes reach the running MIDlet and
 * its canvas.
 */
package com.valroto.lao;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Draw;
import unnamed.GameCanvas;
import unnamed.Screen;

public class GameMidlet extends MIDlet {

	private static GameCanvas canvas;
	private static GameMidlet instance;

	public GameMidlet() {}

	private Screen engine = null;
	/**
	 * Must run before SaveData.getInstance, because SaveData takes its record store name from the
	 * Screen value set here.
	 */
	public void init() {
		instance = this;

		engine = Screen.getInstance();
		engine.setWidth(240);
		engine.setHeight(320);

		engine.setFullScreen(false);
		engine.setSoundEnabled(false);
		engine.setFps(60);
		engine.setKeysSwapped(false);
		
		engine.setScoreReward(200);

		// 该游戏的帮助信息
		engine.setHelpText("\n游戏操作：\n2键或向上键：上\n8键或向下键：下\n4键或向左键：左\n6键或向右键：右\n5键或中键：选择/放置炸弹\n左软键：菜单\n右软键：返回\n特殊道具：\n冰鞋：一定时间内，移动速度变快\n蛋糕：每捡到一个蛋糕，就可以每次多放置一个炸弹，放完为止。\n冰盾：每捡到冰盾，可以抵挡一次伤害。\n水枪：每捡到水枪，可以增加炸弹距离\n");
		// 该游戏的发行商信息
		engine.setPublisherInfo("发行商：示例游戏工作室。\n客服电话：000-00000000 ");

		engine.setStoreName("buyudcongqentssss");
		engine.setBacklight(0);

		engine.setFont(Draw.font);
	}

	public void pauseApp() {
		// 通知画布暂停游戏
		if (canvas != null) {
			canvas.setPaused(true);
		}
	}


	public void startApp() {
		// A null canvas marks the first start, so resuming after pauseApp skips setup and no
		// second canvas or thread is created.
		if (canvas == null) {
			init();
			canvas = new GameCanvas(this);
			// 设置引擎主体类
			GameCanvas.setGameManager(new GameManager());
			// 启动线程
			new Thread(canvas).start();
		}
		try {
			Display.getDisplay(this).setCurrent(canvas);
		} catch (Exception e) {
			System.out.println("Exception " + e);
		}
	}


	public void destroyApp(boolean unconditional) {

	}


	/**
	 * Depends on init() having set instance first, otherwise this throws a
	 * NullPointerException.
	 */
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public static GameCanvas getGameCanvas() {
		return canvas;
	}

	public static GameMidlet getInstance() {
		return instance;
	}
}
