package android.tlcs.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.tlcs.data.GameConfig;
import android.tlcs.dialog.LoadingView;
import android.tlcs.effect.NumberRenderer;
import android.tlcs.main.TLCSActivity;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.PanelRenderer;

import app.game.media.MusicPlayer;
import app.game.media.SoundEffects;
import engine.ui.graphics.Graphics;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	/** The paths the code spells out: folder, then names (".png" unless given); a{1-3}b is a1b a2b a3b. */
	static final String[] PATHS = {
			"battle/ 7jian jj{0-4} nu{0-1} xue{0-1} xue1280 xuetiao1280 VS binfengshanmai ffjn_lxzp ffjn_tszg ffjn_xysyc"
					+ " fftb_zysp heianzhaozhe huangfeimuyuan jbz jireshamo shengyuan",
			"common/ guan0.jpg guan{1-14} shou1 gang",
			"equip/ aruisizhijian bowenjian bubingduanjian dujiaoshou gedezhanjia huimuduanzhang jingangbanjia jinjisuojia"
					+ " jueshishenshou lieyanzhijian luojishenzhang manniu muma nijinzhongjia pojiajian shanmuzhigun"
					+ " shenglizhijian shouguzhang shuangyizhijian shuijingzhizhang taijinduanjia xiangshufazhang xionglu"
					+ " yanggao yanusizhikai yinlinxiongjia zhanma zhongrushizhang zhuangbei",
			"face_l/ t_{01-18}_1",
			"font/ b{22-24} u_54 u_136 zi_{2-3} zi_8 zi_{10-13} zi_{15-24} zi_{29-39} zi_41 zi_{43-46} zi_48 zi_{50-56}"
					+ " zi_{63-64} zi_77 zi_82 zi_{100-110} zi_172",
			"gui/ an{4-8} u_{0-32} u_36 u_39 u_49 u_{52-53} u_32b an_queding lighttt xx",
			"item/ daoju{1-24} u_58",
			"/ jgcs",
			"logo/ logo2.jpg",
			"map/ {1-5}di.jpg g_{2-11}",
			"map/buff/ zou10 zou{14-15}",
			"pay/ {1-2} 11 22 ts{1-4} bg",
			"role/enemy/ yi_{1-3}",
			"servermenu/ 644f0.jpg 644f6.jpg 644f1 644f{3-5} fz{1-8}",
			"serveropeningshow/ changjing{1-7} changjing{9-23} changjing25 changjing24_{1-2} changjing8_{1-3} emochengbao644",
			"skillname/ p{1-2}",
			"sound/ {11-12} fui4 sui{1-2} wwww wwww1 bk_on jia jian tt",
			"orihero/ arunsi_1.role atala_1.role bosaidong_1.role fuleiya_1.role kaisa_1.role lilisi_1.role luoji_1.role"
					+ " luyi_1.role meiling_1.role pujing_1.role puluomi_1.role qiubite_1.role suoluomen_1.role"
					+ " tangjikede_1.role yadianna_1.role yanuxi_1.role yasewang_1.role zhende_1.role",
			"role/enemy/ bfsm_sks_1280.role dysy_ankxy_1280.role hazz_hdl_1280.role hfmy_blys_1280.role jrsm_js_1280.role",
			"role/ guankajiantou.role mizhibaoxiang.role xuankuang.role",
			"role/skill/ fanzhen1.role jueduifangyu1_z.role kuchujueze1_z.role linghunjiasuo1_z.role shan1.role"
					+ " thunder_1.role weishe1_z.role xingg_1.role yuansuyinji1_z.role jinu.role longxue.role sanyecao.role" };

	Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), new Paint());

	@Before
	public void setUp() {
		TLCSActivity.instance = Robolectric.buildActivity(TLCSActivity.class).get();
	}

	static List<String> expand(String line) {
		List<String> out = new ArrayList<String>();
		String[] t = line.split(" ");
		String dir = t[0].equals("/") ? "" : t[0];
		Pattern range = Pattern.compile("(.*)\\{(\\d+)-(\\d+)\\}(.*)");
		for (int i = 1; i < t.length; i++) {
			String name = t[i].contains(".") ? t[i] : t[i] + ".png";
			Matcher m = range.matcher(name);
			if (!m.matches()) {
				out.add(dir + name);
				continue;
			}
			for (int n = Integer.parseInt(m.group(2)); n <= Integer.parseInt(m.group(3)); n++)
				out.add(dir + m.group(1) + String.format("%0" + m.group(2).length() + "d", n) + m.group(4));
		}
		return out;
	}

	/** Loads a role as its callers do and plays every action they ask for, each piece inside its bitmap. */
	void checkRole(String name, int type, int actions) {
		RoleFile file = AssetLoader.loadRole(name, type);
		assertNotNull(type + name, file);
		RoleSprite sprite = new RoleSprite(file);
		assertTrue(type + name, sprite.clips.length >= actions);
		for (short[] piece : sprite.partData) {
			Bitmap b = sprite.bitmaps[piece[0]];
			assertTrue(type + name, piece[1] >= 0 && piece[2] >= 0 && piece[3] > 0 && piece[4] > 0
					&& piece[1] + piece[3] <= b.getWidth() && piece[2] + piece[4] <= b.getHeight());
		}
		for (int a = 0; a < actions; a++) {
			sprite.setAction(a);
			sprite.drawAt(g, 640, 500);
		}
	}

	@Test
	public void everyPathTheCodeAsksForLoads() throws Exception {
		AssetManager assets = TLCSActivity.instance.getAssets();
		for (String line : PATHS)
			for (String p : expand(line)) {
				if (p.endsWith(".role")) {
					String dir = p.substring(0, p.lastIndexOf('/'));
					int type = dir.equals("role") ? 1 : dir.equals("role/skill") ? 4 : dir.equals("role/enemy") ? 5 : 7;
					checkRole(p.substring(p.lastIndexOf('/')), type, p.contains("mizhibaoxiang") ? 3 : type == 4 ? 2 : type == 5 ? 8 : 1);
				} else {
					assertNotNull(p, BitmapLoader.loadBitmap("/" + p));
				}
			}
		// names the code builds from its own tables
		for (String n : GameConfig.roleNames)
			checkRole("/" + n + ".role", 2, 14);
		for (String n : GameConfig.monsterFiles)
			checkRole("/" + n + "_1280.role", 5, 8);
		for (int i = 0; i < GameConfig.skillEffectNames.length; i++) {
			checkRole("/" + GameConfig.skillEffectNames[i] + "1.role", 4, 2);
			checkRole("/" + GameConfig.skillEffectNames[i] + "2.role", 4, 2);
			assertNotNull(BitmapLoader.loadBitmap("/skillname/ji" + (i + 1) + ".png"));
		}
		checkRole("", 1, 1); // dialog/BattleScene's blank role names
		for (String track : MusicPlayer.trackNames)
			assertTrue(assets.openFd("sound/" + track + ".ogg").getLength() > 0);
		// every effect file opens as a descriptor and reaches the pool
		assertEquals(53, new SoundEffects().soundIds.size());
	}

	@Test
	public void imagesHaveTheSizesTheCodeCutsThemBy() {
		for (String p : new String[] { "common/num1", "common/num3", "common/num5", "common/num6", "battle/huiheshu" })
			assertEquals(p, 0, BitmapLoader.loadBitmap("/" + p + ".png").getWidth() % 10);
		for (String p : new String[] { "sound/sui1", "sound/sui2", "gui/u_10" })
			assertEquals(p, 0, BitmapLoader.loadBitmap("/" + p + ".png").getWidth() % 9);
		// u_10 is also drawPanel's strip of 30 px corners at 0..180
		Bitmap corners = BitmapLoader.loadBitmap("/gui/u_10.png");
		assertTrue(corners.getWidth() >= 210 && corners.getHeight() >= 30);
		// drawSegmentedBar steps by the fill's width - 8
		assertTrue(BitmapLoader.loadBitmap("/gui/u_27.png").getWidth() > 8);
		LoadingView loading = new LoadingView();
		loading.show();
		assertTrue(loading.frames[1].getWidth() >= 5 * 11); // dots use cells 0..4
		for (String head : "b2 b3 b5 b8 b11 b12 b13 b14 b19 b20 b21".split(" "))
			new PanelRenderer(head).drawScreen(g);
		new NumberRenderer().drawNumber(g, 640, 360, 1234567890, 96);
	}

	@Test
	public void aLoopingClipHoldsItsLastPartAtTwoTicksAPart() {
		RoleSprite sprite = new RoleSprite(AssetLoader.loadRole("/zhende_1.role", 7)).withShift((byte) 2);
		sprite.loop = true;
		FrameRef[] parts = sprite.clips[0].parts;
		assertEquals(4, parts.length);
		// frame runs 0..6 over six ticks; from then on the fourth part stays
		for (int tick = 1; tick <= 12; tick++) {
			sprite.updateFrame(640, 500);
			if (tick >= 6)
				assertSame("tick " + tick, parts[3], sprite.current);
		}
	}
}
