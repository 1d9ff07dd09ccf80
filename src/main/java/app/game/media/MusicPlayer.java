/*
 * Plays one looping background track from the app assets through a single MediaPlayer, scaled by
 * the device music-stream volume and the menu music level. playMusic loads a track only when its
 * index differs from the stored current track, then applies VolumeMenu.musicVolume. release stops
 * and frees the player, so createPlayer must run before anything plays again.
 */
package app.game.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.tlcs.main.TLCSActivity;

public class MusicPlayer {
	public MediaPlayer player;
	/**
	 * Indexed by playMusic: index 3 opens sound/opening.ogg.
	 */
	public static final String[] trackNames = new String[]{"ui", "maincity1", "maincity2", "opening", "map1","map2","map3","battle"};
	/**
	 * -1 means nothing has loaded yet, so the first playMusic call always loads.
	 */
	private int currentTrack = -1;
	/**
	 * Device music-stream volume, read again from AudioManager on each applyVolume call.
	 */
	float volume;
	/*
	 * 创建新的MusicPlayer
	 */
	public MusicPlayer(){
		AudioManager aManager = (AudioManager) TLCSActivity.instance.getSystemService(Context.AUDIO_SERVICE);
		volume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		createPlayer();
	}
	//创建播放器
	public void createPlayer(){
		player = new MediaPlayer();
	}
	//改变音量
	public void applyVolume(float volume)
	{
		try
		{
			AudioManager aManager = (AudioManager) TLCSActivity.instance.getSystemService(Context.AUDIO_SERVICE);
			this.volume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Scales the stream volume by the level over 100. With stream volume 8 and level 10,
			// both channels get 8*10/100 = 0.8.
			player.setVolume(this.volume * volume / 100, this.volume * volume / 100);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//播放音乐
	public void playMusic(int index){
		try{
			if(getCurrentTrack() != index){
				// The index is stored before loading, so if the asset fails to open, the next call
				// with the same index does nothing.
				setCurrentTrack(index);
				player.reset();
				AssetFileDescriptor afd = TLCSActivity.instance.getAssets().openFd("sound/" + trackNames[index] + ".ogg");
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
				afd.close();
				player.setLooping(true);
				player.prepare();
				player.start();
				applyVolume(VolumeMenu.musicVolume);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//释放资源
	public void release(){
		try{
			player.stop();
			player.release();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//传递index
	public void setCurrentTrack(int track){
		this.currentTrack = track;
	}
	
	public int getCurrentTrack(){
		return currentTrack;
	}
}
