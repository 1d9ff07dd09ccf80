package android.tlcs.data;

import android.tlcs.log.Logger;
import android.tlcs.main.TLCSActivity;
import android.tlcs.xml.TableLoadException;
import android.tlcs.xml.XmlParser;
import android.tlcs.render.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads each game data table from an XML asset into a Vector of records. Every loader follows the
 * same pattern: open the asset, walk the parser events, and turn each "message" element into one
 * record by reading its child elements strictly in file order. Nothing is cached, so each call
 * reopens and reparses the asset and returns a fresh Vector.
 */
public class TableLoader {
	public TableLoader() {
		
	}
	
	
	/**
	 * Loads Enemy records from xml/enemy.xml. TLCSActivity.instance must already be set, because
	 * the assets are reached through it. TableLoadException is not caught here and reaches the
	 * caller. IOException is caught, so an unreadable asset yields whatever was read so far,
	 * possibly an empty Vector.
	 */
	public Vector loadEnemies() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/enemy.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			// event 1 ends the document, event 2 opens a tag
			while (event!=1) {
				// A record is created on every event, not only on "message" tags. The ones made
				// for other events are dropped.
				Enemy node = new Enemy();
				// Only "message" start tags become records. The root element and any other tags
				// fall through to next() below.
				if (event==2&&xmlParser.getName().equals("message")) {
					// Child element names are never checked. Each nextTag() moves to the next tag
					// and nextText() takes its text, so the children must appear in exactly this
					// order. Inserting, dropping or reordering a column in the XML shifts every
					// later value into the wrong setter.
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setImageId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The level text is kept so it can feed both the star and the level.
					String levelString = xmlParser.nextText();
					// Star is derived from level with integer division, so every three levels
					// share a star. Levels 0 to 2 give star 1, 3 to 5 give star 2, and level 9
					// gives star 4.
					node.setStar(Utils.toInt(levelString)/3 + 1);
					node.setLevel(Utils.toInt(levelString));
					xmlParser.nextTag();
					node.setHp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDefense(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSpeed(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setExp(Utils.toInt(xmlParser.nextText()));
					// This last nextTag() steps past the final child, so the next() below resumes
					// after this record rather than inside it.
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				// next() advances one event at a time, so whitespace and closing tags between
				// records are passed over here.
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]怪物表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads Hero records from xml/hero.xml, with the same preconditions and error handling as
	 * loadEnemies. Unlike enemies, the star is taken directly from the file rather than derived
	 * from a level.
	 */
	public Vector loadHeroes() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/hero.xml");
			

			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				Hero node = new Hero();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setHp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDefense(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setJob(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setStar(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setImageId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSkillId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setExp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDescription(xmlParser.nextText());
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]英雄表读取完毕!");
		return nodes;
	}

	/**
	 * Loads xml/starlevel.xml into ArmorData records. The columns are id, four growth values and a
	 * star value, in that order.
	 */
	public Vector loadStarLevels() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/starlevel.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				ArmorData node = new ArmorData();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setHpGrowth(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAttackGrowth(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDefenseGrowth(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSpeedGrowth(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// One star value sets both star and star limit, so the two are equal on every
					// record loaded here.
					String starString  = xmlParser.nextText();
					node.setStar(Utils.toInt(starString));
					node.setStarLimit(Utils.toInt(starString));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]星阶表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/skill.xml into JobData records. There are twelve children, and the last is free
	 * text.
	 */
	public Vector loadSkills() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/skill.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				JobData node = new JobData();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setTarget(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRange(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDamage(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDamageRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCost(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCooldown(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setEffect(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setIconId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDescription(xmlParser.nextText());
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]技能表读取完毕!");
		return nodes;
	}
	
	public Vector loadArmors() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/armor.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				Armor node = new Armor();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setHp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDefense(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSpeed(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]头盔表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/horse.xml into HelmetData records. The columns are id, name, level, speed and
	 * price.
	 */
	public Vector loadHorses() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/horse.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				HelmetData node = new HelmetData();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSpeed(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]坐骑表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/weapon_p.xml into RankRecord records. loadMagicWeapons reads the same five-column
	 * layout but produces RankEntry records, so the two lists hold different types.
	 */
	public Vector loadPhysicalWeapons() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/weapon_p.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				RankRecord node = new RankRecord();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]物理武器表读取完毕!");
		return nodes;
	}
	
	/**
	 * Same column layout as loadPhysicalWeapons, but the records read from xml/weapon_m.xml are
	 * RankEntry instances.
	 */
	public Vector loadMagicWeapons() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/weapon_m.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				RankEntry node = new RankEntry();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]法系武器表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/embattle.xml into ArtData records. The last of its six columns is free text.
	 */
	public Vector loadEmbattles() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/embattle.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				ArtData node = new ArtData();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setBonus(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDescription(xmlParser.nextText());
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]阵法表读取完毕!");
		return nodes;
	}
	
	public Vector loadItems() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/item.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				Item node = new Item();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]道具表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/arena.xml into Arena records. enemyId is stored as read, and nothing here checks
	 * it against the enemy table.
	 */
	public Vector loadArenas() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/arena.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				Arena node = new Arena();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setEnemyId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRewardGold(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRewardExp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]竞技场表读取完毕!");
		return nodes;
	}
	
	/**
	 * Missions read type before name, unlike the other tables, so this file's column order must
	 * match this loader specifically.
	 */
	public Vector loadMissions() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/mission.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				Mission node = new Mission();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setDescription(xmlParser.nextText());
					xmlParser.nextTag();
					node.setTargetId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setTargetCount(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRewardGold(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRewardExp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The reward item id is stored as read, and nothing here checks it against the
					// item table.
					node.setRewardItemId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRewardItemCount(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]任务表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/sqrt.xml into Root records. Each record pairs a number with the square-root value
	 * given in the file, read as an int. Nothing here computes or checks the root.
	 */
	public Vector loadRoots() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/sqrt.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				Root node = new Root();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setNumber(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSquareRoot(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]开方表读取完毕!");
		return nodes;
	}
	
	/**
	 * Box tables put the box id before the record's own id. Several records may share one box id,
	 * since nothing here checks uniqueness and every record is kept.
	 */
	public Vector loadNormalBoxes() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/boxItemNormal.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				CoinDrop node = new CoinDrop();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setBoxId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCount(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]一般宝箱表读取完毕!");
		return nodes;
	}
	
	/**
	 * Same column layout as loadNormalBoxes, but the records read from xml/boxItemShop.xml are
	 * ItemDrop instances.
	 */
	public Vector loadShopBoxes() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/boxItemShop.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				ItemDrop node = new ItemDrop();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setBoxId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCount(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]商城宝箱表读取完毕!");
		return nodes;
	}
	
	/**
	 * Map boxes put their own id first and the map id second. This is the reverse of the
	 * box-id-first order in the other two box tables.
	 */
	public Vector loadMapBoxes() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/boxItemMap.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			while (event!=1) {
				MapBox node = new MapBox();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setMapId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCount(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPrice(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]迷宫地图宝箱表读取完毕!");
		return nodes;
	}
}
