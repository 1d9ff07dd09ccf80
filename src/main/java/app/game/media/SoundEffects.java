/*
 * Loads every sound effect from the app assets into one SoundPool at construction and keeps a map
 * from small integer keys to the pool's sound ids, so callers play a sound by key. Keys 0 to 52
 * are contiguous, so a loop from 0 to size minus 1 reaches each key. Playback volume is the device
 * music-stream volume times VolumeMenu.sfxVolume over 100, read on each play call.
 */
package app.game.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.tlcs.main.TLCSActivity;

import java.util.HashMap;

public class SoundEffects {
	public SoundPool pool;
	/**
	 * Raw map from Integer key to Integer sound id. Int keys are autoboxed on both put and get, so
	 * lookups match.
	 */
	public HashMap soundIds;
	/**
	 * Passed to SoundPool as the limit on streams playing at the same time.
	 */
	int maxStreams = 32;
	float volume;
	public SoundEffects(){
		AudioManager aManager = (AudioManager) TLCSActivity.instance.getSystemService(Context.AUDIO_SERVICE);
		// Captured once here; playSound keeps using this value until setVolume reads it again.
		volume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();
		// All descriptors are opened before any load call. A single missing asset therefore throws
		// before anything loads and leaves soundIds empty, while a failure during loading keeps
		// only the keys put so far.
		try{
			AssetFileDescriptor focusFile = TLCSActivity.getInstance().getAssets().openFd("sound/focus.ogg");
			AssetFileDescriptor collectFile = TLCSActivity.getInstance().getAssets().openFd("sound/collect.ogg");
			AssetFileDescriptor levelUpFile = TLCSActivity.getInstance().getAssets().openFd("sound/levelup.ogg");
			AssetFileDescriptor killedFile = TLCSActivity.getInstance().getAssets().openFd("sound/Battle_Win.ogg");
			AssetFileDescriptor deathFile = TLCSActivity.getInstance().getAssets().openFd("sound/Battle_Lose.ogg");
			AssetFileDescriptor deadFile = TLCSActivity.getInstance().getAssets().openFd("sound/dead.ogg");
			
			AssetFileDescriptor[] skillFiles = new AssetFileDescriptor[25];
			
			// Opens sound/skill1.ogg through sound/skill25.ogg.
			for (int i = 0; i < skillFiles.length; i++)
			{
				skillFiles[i] = TLCSActivity.getInstance().getAssets().openFd("sound/skill" + (i+1) + ".ogg");
			}
			
			AssetFileDescriptor attackFile = TLCSActivity.getInstance().getAssets().openFd("sound/atk.ogg");
			AssetFileDescriptor diceFile=TLCSActivity.getInstance().getAssets().openFd("sound/sezi.wav");//掷色子
			AssetFileDescriptor goodEventFile=TLCSActivity.getInstance().getAssets().openFd("sound/haoshi.mp3");//好事
			AssetFileDescriptor badEventFile=TLCSActivity.getInstance().getAssets().openFd("sound/huaishi.mp3");
			AssetFileDescriptor bombFile=TLCSActivity.getInstance().getAssets().openFd("sound/zhadan.mp3");
			AssetFileDescriptor battleStartFile=TLCSActivity.getInstance().getAssets().openFd("sound/BattleStart.wav");//战斗开始
			AssetFileDescriptor paidSkill1File=TLCSActivity.getInstance().getAssets().openFd("sound/fufeijineng_1.mp3");
			AssetFileDescriptor paidSkill2File=TLCSActivity.getInstance().getAssets().openFd("sound/fufeijineng_2.mp3");
			AssetFileDescriptor paidSkill3File=TLCSActivity.getInstance().getAssets().openFd("sound/fufeijineng_3.mp3");
			AssetFileDescriptor boneDragonDeathFile=TLCSActivity.getInstance().getAssets().openFd("sound/gulongsiwang.wav");
			AssetFileDescriptor menuOptionFile=TLCSActivity.getInstance().getAssets().openFd("sound/caidanxuanxiang.wav");
			AssetFileDescriptor paidSkillSelectFile=TLCSActivity.getInstance().getAssets().openFd("sound/fufeijineng_xuan.mp3");
			AssetFileDescriptor openChestFile=TLCSActivity.getInstance().getAssets().openFd("sound/kaixiangzi.mp3");
			
			AssetFileDescriptor chooseChestFile=TLCSActivity.getInstance().getAssets().openFd("sound/xuanxiangzi.mp3");
			AssetFileDescriptor yjlq=TLCSActivity.getInstance().getAssets().openFd("sound/yijianlingqu.mp3");//一键领取
			AssetFileDescriptor zcqhh=TLCSActivity.getInstance().getAssets().openFd("sound/zhuchengqiehuan.wav");//主城切换
			AssetFileDescriptor mlszsy=TLCSActivity.getInstance().getAssets().openFd("sound/molisezi_shiyong.wav");//魔粒色子
			AssetFileDescriptor mlszx=TLCSActivity.getInstance().getAssets().openFd("sound/molisezi_xuan.mp3");//魔粒色子
			
			AssetFileDescriptor qihuan1=TLCSActivity.getInstance().getAssets().openFd("sound/1.wav");
			AssetFileDescriptor qihuan2=TLCSActivity.getInstance().getAssets().openFd("sound/2.wav");
			AssetFileDescriptor qihuan3=TLCSActivity.getInstance().getAssets().openFd("sound/3.wav");
			AssetFileDescriptor qihuan4=TLCSActivity.getInstance().getAssets().openFd("sound/4.wav");
			
			
			// Each descriptor is closed right after its load call hands it to the pool.
			soundIds.put(0, pool.load(focusFile, 0));
			focusFile.close();
			soundIds.put(1, pool.load(collectFile, 0));
			collectFile.close();
			soundIds.put(2, pool.load(levelUpFile, 0));
			levelUpFile.close();
			soundIds.put(3, pool.load(killedFile, 0));
			killedFile.close();
			soundIds.put(4, pool.load(deathFile, 0));
			deathFile.close();
			soundIds.put(5, pool.load(deadFile, 0));
			deadFile.close();
			
		    for (int i = 0; i < skillFiles.length; i++)
		    {
		    	// Skill n goes under key n + 5, so skill1 is at 6 and skill25 at 30, and the next
		    	// fixed key starts at 31.
		    	soundIds.put(i + 6 , pool.load(skillFiles[i], 0));
		    	skillFiles[i].close();
		    }
			
			soundIds.put(31, pool.load(attackFile, 0));
			attackFile.close();
			soundIds.put(32, pool.load(diceFile, 0));
			diceFile.close();
			soundIds.put(33, pool.load(goodEventFile, 0));
			goodEventFile.close();
			soundIds.put(34,pool.load(badEventFile, 0));
			badEventFile.close();
			soundIds.put(35, pool.load(bombFile, 0));
			bombFile.close();
			soundIds.put(36, pool.load(battleStartFile, 0));
			battleStartFile.close();
			soundIds.put(37, pool.load(paidSkill1File, 0));
			paidSkill1File.close();
			soundIds.put(38, pool.load(paidSkill2File, 0));
			paidSkill2File.close();
			soundIds.put(39, pool.load(paidSkill3File, 0));
			paidSkill3File.close();
			soundIds.put(40, pool.load(boneDragonDeathFile, 0));
			boneDragonDeathFile.close();
			soundIds.put(41, pool.load(menuOptionFile, 0));
			menuOptionFile.close();
			soundIds.put(42, pool.load(paidSkillSelectFile, 0));
			paidSkillSelectFile.close();
			soundIds.put(43, pool.load(openChestFile, 0));
			openChestFile.close();
			soundIds.put(44, pool.load(chooseChestFile, 0));
			chooseChestFile.close();
			soundIds.put(45, pool.load(yjlq, 0));//一键领取
			yjlq.close();
			soundIds.put(46, pool.load(zcqhh, 0));//主城切换
			zcqhh.close();
			soundIds.put(47, pool.load(mlszsy, 0));//魔粒色子
			mlszsy.close();
			soundIds.put(48, pool.load(mlszx, 0));//魔粒色子选择
			mlszx.close();
			
			// Keys 49 to 52 hold sound/1.wav to sound/4.wav and are the last keys, so a new sound
			// would take 53.
			soundIds.put(49, pool.load(qihuan1, 0));
			qihuan1.close();
			soundIds.put(50, pool.load(qihuan2, 0));
			qihuan2.close();
			soundIds.put(51, pool.load(qihuan3, 0));
			qihuan3.close();
			soundIds.put(52, pool.load(qihuan4, 0));
			qihuan4.close();
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void playSound(int soundEnumValue){
		// Uses the stored stream volume times sfxVolume over 100 on both channels, priority 1, no
		// loop and normal rate. With stream volume 8 and sfxVolume 10 that gives 0.8. A key with
		// no entry yields null, and unboxing it throws NullPointerException.
		pool.play((Integer) soundIds.get(soundEnumValue), volume * VolumeMenu.sfxVolume/100, volume * VolumeMenu.sfxVolume/100, 1, 0, 1.0f);
		
	}
	/**
	 * Same as playSound.
	 */
	public void play(int soundEnumValue){
		playSound(soundEnumValue);
	}
	//改变音量
	public void setVolume(int sound,float volume){
		AudioManager aManager = (AudioManager) TLCSActivity.instance.getSystemService(Context.AUDIO_SERVICE);
		this.volume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Reads the stream volume again first, so later playSound calls also use the current
		// device level. The id under key sound is passed with the volume scaled the same way as in
		// playSound.
		pool.setVolume((Integer)soundIds.get(sound), this.volume * volume / 100, this.volume * volume / 100);
	}
}
