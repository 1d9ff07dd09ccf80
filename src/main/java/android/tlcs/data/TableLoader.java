/*
 * Reads fixed-layout XML tables from the app's assets and turns each one into a Vector of game
 * data records, one record for each "message" element, kept in document order. Every load method
 * takes the same path: it opens one asset through the running activity and walks the parser events
 * until the document ends. At each "message" start tag it reads the child elements by position
 * into the setters of a new record. The methods share no fields and each opens and closes its own
 * stream, so they can be called in any order, but each needs TLCSActivity.instance to be set
 * first.
 */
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
 * Holds no fields, so a single instance can be reused to load every table, one after another.
 */
public class TableLoader {
	public TableLoader() {
		
	}
	
	
	/**
	 * Loads xml/enemy.xml into Enemy records. If the activity instance is null, getAssets throws a
	 * NullPointerException that this method does not catch. A document with no "message" elements
	 * yields an empty Vector.
	 */
	public Vector loadEnemies() throws TableLoadException {
		Vector nodes = new Vector();
		XmlParser xmlParser = new XmlParser();
		try {
			// The path is relative to the assets folder. If the file is missing, open throws an
			// IOException, so nothing is parsed and an empty Vector is returned.
			InputStream inputStream = TLCSActivity.instance.getAssets().open(
					"xml/enemy.xml");
			xmlParser.setInput(inputStream, null);
			int event = xmlParser.getEventType();
			// event 1 ends the document, event 2 opens a tag
			while (event!=1) {
				// A new Enemy is built on every parser event, but it is only added when the
				// current event is a "message" start tag. On any other event it is simply dropped.
				Enemy node = new Enemy();
				// Each nextTag and nextText pair reads the text of the next child element, and the
				// child's tag name is never compared. Fields are therefore assigned purely by
				// position: swapping two columns in the XML swaps the fields, and a missing column
				// shifts every later value by one.
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					// Utils.toInt turns the text into an int. The id must be the first column of
					// each row.
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setChapter(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The role text is kept so it can feed both the kind and the role.
					String levelString = xmlParser.nextText();
					// Kind is derived from the role with integer division, so every three roles
					// share a kind. Roles 0 to 2 give kind 1, 3 to 5 give kind 2, and 6 to 8 give
					// kind 3.
					node.setKind(Utils.toInt(levelString)/3 + 1);
					// The same text is parsed a second time for the role, so kind and role always
					// come from one column and cannot disagree.
					node.setRole(Utils.toInt(levelString));
					xmlParser.nextTag();
					node.setHp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPhysAtk(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setMagAtk(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAgi(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSkill(Utils.toInt(xmlParser.nextText()));
					// This trailing nextTag moves the parser past the last column. The outer
					// next() then goes on scanning for the next "message" tag.
					xmlParser.nextTag();
					// Records are appended in document order. Index i in the Vector is therefore
					// the i-th row, not the record whose id is i.
					nodes.addElement(node);
				}
				// next() advances over every event kind, including text and end tags, so the loop
				// stops only at event 1.
				event = xmlParser.next();
			}
			// The stream is closed here only when parsing finishes without an IOException.
			inputStream.close();
		} catch (IOException e) {
			// The exception is caught and printed, and the caller gets the partial Vector. The
			// caller cannot tell a failed read from a short table.
			e.printStackTrace();
		}
		// The completion line is logged whether or not the read succeeded.
		Logger.logMessage("[--xml读表--]怪物表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads Hero records from xml/hero.xml, with the same preconditions and error handling as
	 * loadEnemies. The columns are id, name, base health, physical attack, magic attack and
	 * agility, job, attack type, skill id, tavern level and description.
	 */
	public Vector loadHeroes() throws TableLoadException {
		// Follows the same steps as loadEnemies. Only the asset path, the record type and the
		// column order differ.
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
					// The three base combat stats and agility are stored exactly as read. Nothing
					// is derived from them here, unlike the kind column in the enemy table.
					node.setBaseHp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setBasePhysicalAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setBaseMagicAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setBaseAgility(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setJob(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAttackType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSkillId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setTavernLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The description is the one column kept as raw text. It comes last, so a row
					// that lacks it still fills every numeric field.
					node.setDescription(xmlParser.nextText());
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]英雄表读取完毕!");
		return nodes;
	}

	/**
	 * Loads xml/starlevel.xml into ArmorData records. The columns are id, star count, coefficient,
	 * health per level, weight and colour, in that order.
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
				// Each row becomes an ArmorData record, with six columns read by position.
				ArmorData node = new ArmorData();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setStarCount(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCoefficient(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setHpPerLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setWeight(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The last column is held in starString before it is parsed, and its value
					// goes only to setColor.
					String starString  = xmlParser.nextText();
					node.setColor(Utils.toInt(starString));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]星阶表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/skill.xml into JobData records, twelve columns per row. Hit rate, critical rate,
	 * damage rate and the extra-status rate are stored as the integers read, with no scaling here.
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
					node.setSkillType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setForcedAttack(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setHitRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCritRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setDamageRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setTargetKind(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The extra status, its hit rate and its duration in turns are three
					// consecutive columns. They must stay in this order for the positional reads
					// to line up.
					node.setExtraStatus(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setExtraStatusHitRate(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setExtraStatusTurns(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The description is the last column and stays text. The ten columns between
					// the name and the description are all parsed as ints.
					node.setDescription(xmlParser.nextText());
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]技能表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/armor.xml into Armor records. A row holds the id, the name, three pairs of a base
	 * value and its per-level growth (health, physical defense, magic defense), and then quality.
	 */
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
					// Each base value is followed directly by its per-level growth. Swapping the
					// two in the file would swap the fields, because assignment goes by position.
					node.setHp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setHpPerLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPhysicalDefense(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setPhysicalDefensePerLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setMagicDefense(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setMagicDefensePerLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setQuality(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]头盔表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/horse.xml into HelmetData records. The columns are id, name, agility, agility per
	 * level and quality.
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
					node.setAgility(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAgilityPerLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// Quality is the fifth and last column of the horse table. The trailing
					// nextTag below then steps past it.
					node.setQuality(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]坐骑表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/weapon_p.xml into RankRecord records with five columns: rank, name, score, wins
	 * and losses. The first column goes to setRank, not to an id setter.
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
					node.setRank(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setScore(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setWins(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setLosses(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]物理武器表读取完毕!");
		return nodes;
	}
	
	/**
	 * Same five-column layout as loadPhysicalWeapons, read from xml/weapon_m.xml. The records are
	 * RankEntry rather than RankRecord, so the two Vectors hold different element types and
	 * callers must cast to the right one.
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
					node.setRank(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setScore(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setWins(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setLosses(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]法系武器表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/embattle.xml into ArtData records with six columns. The name and the effect name
	 * stay as strings, and slots, rate per level and bonus type are parsed as ints.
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
					node.setSlots(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setRatePerLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setBonusType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setEffectName(xmlParser.nextText());
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]阵法表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/item.xml into Item records. This is the smallest record layout here: id, name and
	 * weight.
	 */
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
					node.setWeight(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]道具表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/arena.xml into Arena records. The star rank id is stored as read, and nothing here
	 * checks it against the star table.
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
				// Each arena row fills six fields: id, name, required honor, maximum tavern level,
				// ratio and level.
				Arena node = new Arena();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setHonorRequired(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setMaxTavernLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The ratio is stored as the integer read. Any scale it carries is applied
					// elsewhere, not here.
					node.setRatio(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setLevel(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]竞技场表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/mission.xml into Mission records, ten columns per row, from the id through the gem
	 * count.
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
					// Unlike most tables here, the second column is the type and the name comes
					// third. Reordering the XML to match the other tables would store the name
					// text in setType's input.
					node.setType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setName(xmlParser.nextText());
					xmlParser.nextTag();
					node.setDescription(xmlParser.nextText());
					xmlParser.nextTag();
					node.setDifficulty(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setWeight(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// Experience and coins are read as two separate ints, followed by the gem type
					// and gem count.
					node.setExp(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setCoins(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The gem type is stored as read, and nothing here checks it.
					node.setGemType(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setGemCount(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]任务表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/sqrt.xml into Root records. Each row has only two columns, a number and its square
	 * root, both parsed as ints.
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
					// The number comes first and the root second. A row with the two swapped would
					// be stored swapped.
					node.setNumber(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setSquareRoot(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]开方表读取完毕!");
		return nodes;
	}
	
	/**
	 * Box tables give each reward row its pick weight, the item id, a text and four amounts.
	 * Every record is kept.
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
				// Normal box rows become CoinDrop records.
				CoinDrop node = new CoinDrop();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					// In the box tables the pick weight is the first column, ahead of the item id.
					// In the item and mission tables the weight comes later.
					node.setWeight(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setItemId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setInfo(xmlParser.nextText());
					xmlParser.nextTag();
					// The four amounts are separate ints read in order into amount1 to amount4.
					// Which amount a caller uses is decided outside this loader.
					node.setAmount1(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount2(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount3(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount4(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]一般宝箱表读取完毕!");
		return nodes;
	}
	
	/**
	 * Loads xml/boxItemShop.xml with the same seven-column layout as loadNormalBoxes, but into
	 * ItemDrop records. Each box table therefore produces its own element type.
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
					node.setWeight(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setItemId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					// The info column is kept as text, between the item id and the first amount.
					node.setInfo(xmlParser.nextText());
					xmlParser.nextTag();
					node.setAmount1(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount2(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount3(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount4(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]商城宝箱表读取完毕!");
		return nodes;
	}
	
	/**
	 * Same column layout as loadNormalBoxes, read from xml/boxItemMap.xml into MapBox records.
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
				// Map box rows become MapBox records. The record type is the only difference from
				// the other two box loaders besides the asset path.
				MapBox node = new MapBox();
				if (event==2&&xmlParser.getName().equals("message")) {
					xmlParser.nextTag();
					node.setWeight(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setItemId(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setInfo(xmlParser.nextText());
					xmlParser.nextTag();
					node.setAmount1(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount2(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount3(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					node.setAmount4(Utils.toInt(xmlParser.nextText()));
					xmlParser.nextTag();
					
					// Every row that reaches this point is kept. There is no filtering by weight
					// or item id, so rows with a zero weight are returned too.
					nodes.addElement(node);
				}
				event = xmlParser.next();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.logMessage("[--xml读表--]迷宫地图宝箱表读取完毕!");
		// The Vector is returned even when it is empty, for example when the asset has no
		// "message" elements or could not be opened.
		return nodes;
	}
}
