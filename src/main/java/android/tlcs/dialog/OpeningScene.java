/*
 * Plays one short cutscene chosen by a state index. States 0, 3 and 4 show centred slide images,
 * and states 1 and 2 show an animated role sprite; each state also has a caption and two bottom
 * bars with left and right buttons. loadImages and loadState fill the bitmaps, the caption and the
 * sprite for the current state and GameConfig.chapter. update advances slides and types the
 * caption one character at a time through textShown, and draw renders whatever is current. onKey
 * and onClick move the selection, step the slides or end the scene through finished. State 2
 * chains into state 3 by calling restart, and release frees every bitmap.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.tlcs.data.GameConfig;
import android.tlcs.data.Screen;
import android.tlcs.game.GameConstants;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class OpeningScene {
    /**
     * Slide images for states 0, 3 and 4, indexed by frameIndex; states 1 and 2 leave this array
     * as it was.
     */
    Bitmap[] frames;
    /**
     * Neither loadState nor restart resets this, so a scene keeps its slide position across a
     * state change.
     */
    private int frameIndex = 0;
    private int timer = 0;
    boolean finished = false;
    int state = 0; // which intro/dialog sequence index
    /**
     * Count of caption characters drawn; draw takes text.substring(0, textShown), so this must
     * stay between 0 and text.length().
     */
    private int textShown = 0; // typed chars
    /**
     * Cycles 0 to 19 in update; the selection arrow is drawn only while it is below 10, so it
     * blinks with a 20-tick period.
     */
    private int blinkTick = 0;
    /**
     * 0 picks the left button and 1 the right; onKey clamps it to that range.
     */
    private int selection = 0;
    Bitmap bottomBar;
    Bitmap arrow;
    Bitmap leftButton;
    Bitmap rightButton;
    String text = "";
    /**
     * Animated speaker for states 1 and 2, created per chapter in loadState and released in
     * restart or release.
     */
    RoleSprite role;

    /**
     * state is set before loadState because loadState switches on it to pick images and caption.
     */
    public OpeningScene(int openingIndex) {
        state = openingIndex;
        loadImages();
        loadState();
    }

    public void loadImages() {
    	this.bottomBar = BitmapLoader.loadBitmap("/gui/u_22.png");
        this.arrow = BitmapLoader.loadBitmap("/gui/u_23.png");
        this.leftButton = BitmapLoader.loadBitmap("/font/zi_2.png");
        this.rightButton = BitmapLoader.loadBitmap("/font/u_136.png");
    }

	/**
	 * Moves the scene to state 3 and loads that chapter's slides and caption; update calls it when
	 * state 2 ends for chapters other than 5.
	 */
	public void restart(int openingIndex) {
		state = 3;

		// State 3 draws slides, not the sprite, so the sprite's bitmaps are freed here instead of
		// being kept until release.
		if (role != null) {
			role.releaseBitmaps();
			role = null;
		}
		
		// The new caption must type from its first character; timer was already zeroed by update
		// just before this call.
		textShown = 0;
		loadState();
	}

    
    
    /**
     * The left hit box covers the left button's width plus 100 pixels from the left edge, and its
     * height plus 100 pixels up from the bottom. Outside state 4 a left tap only plays the sound;
     * a right tap ends the scene in any state.
     */
    public void onClick(int x, int y) {
        // bottom-left button area
        if (x < leftButton.getWidth() + 100 && y > Screen.height - leftButton.getHeight() - 100) {
            GameView.instance.cache.playSound(0);
            if (state == 4) {
                    if (frameIndex < frames.length - 1) {
                            frameIndex++;
                            // State 4 has no branch in update, so its caption never types; it
                            // appears in full only when the fourth slide is reached.
                            if (frameIndex == 3) {
                                    textShown = text.length();
                            }
                    } else {
                        finished = true;
                        timer = 0;
                        textShown = 0;
                        text = "\u672a\u5b8c\u5f85\u7eed~";
                        textShown = text.length();
                    }
            }
    // bottom-right button area
    } else if (x > Screen.width - rightButton.getWidth() - 100 && y > Screen.height - rightButton.getHeight() - 100) {
            GameView.instance.cache.playSound(0);
            finished = true;
            // On map index 5 the tower intro is requested as the scene closes; onKey and update
            // set the same flag.
            if (GameConstants.mapIndex == 5) {
                TowerScreen.showIntro = true;
            }
        }
}

    /**
     * Slide states centre frames[frameIndex] on screen, sprite states draw the role at screen
     * centre, and every state draws the typed caption prefix at the same fixed position.
     */
    public void draw(Graphics g) {
        switch (state) {
            case 0:
                DrawUtil.drawBitmap(g, frames[frameIndex], Screen.width / 2 - frames[frameIndex].getWidth() / 2, Screen.height / 2 - frames[frameIndex].getHeight() / 2, 0);
                DrawUtil.drawWrappedText(g, text.substring(0, textShown), 330, 560, 250, 32, 0x00ffffff, 32, false, 0);
                break;
            case 1:
                role.drawAt(g, Screen.width / 2, Screen.height / 2);
                DrawUtil.drawWrappedText(g, text.substring(0, textShown), 330, 560, 250, 32, 0x00ffffff, 32, false, 0);
                break;
            case 2:
                role.drawAt(g, Screen.width / 2, Screen.height / 2);
                DrawUtil.drawWrappedText(g, text.substring(0, textShown), 330, 560, 250, 32, 0x00ffffff, 32, false, 0);
                break;
            case 3:
            	DrawUtil.drawBitmap(g, frames[frameIndex], Screen.width / 2 - frames[frameIndex].getWidth() / 2, Screen.height / 2 - frames[frameIndex].getHeight() / 2, 0);
                DrawUtil.drawWrappedText(g, text.substring(0, textShown), 330, 560, 250, 32, 0x00ffffff, 32, false, 0);
                break;
            case 4:
            	DrawUtil.drawBitmap(g, frames[frameIndex], Screen.width / 2 - frames[frameIndex].getWidth() / 2, Screen.height / 2 - frames[frameIndex].getHeight() / 2, 0);
                DrawUtil.drawWrappedText(g, text.substring(0, textShown), 330, 560, 250, 32, 0x00ffffff, 32, false, 0);
                break;
        }
        
        // The same bar bitmap is drawn twice, flush to the bottom-left and bottom-right corners,
        // to back the two buttons.
        DrawUtil.drawBitmap(g, bottomBar, 0, Screen.height - bottomBar.getHeight(), 0);
        DrawUtil.drawBitmap(g, bottomBar, Screen.width - bottomBar.getWidth(), Screen.height - bottomBar.getHeight(), 0);
        
        // The arrow sits on the bar matching selection and shows only during the first half of
        // each blink cycle.
        if (blinkTick < 10) {
            if (selection == 0) {
                DrawUtil.drawBitmap(g, arrow, 0, Screen.height - bottomBar.getHeight(), 0);
            } else {
            	DrawUtil.drawBitmap(g, arrow, Screen.width - bottomBar.getWidth(), Screen.height - bottomBar.getHeight(), 0);
            }
        }
        

        // Each button is centred on its bar. For example, with a 1280 screen, a 200 bar and an 80
        // button, the right button's x is 1280 - (200 + 80) / 2 = 1140, the centre of the bar
        // spanning 1080 to 1280.
        DrawUtil.drawBitmap(g, leftButton, (bottomBar.getWidth() - leftButton.getWidth()) / 2, Screen.height - bottomBar.getHeight() / 2 - leftButton.getHeight() / 2, 0);
        DrawUtil.drawBitmap(g, rightButton, Screen.width - (bottomBar.getWidth() + rightButton.getWidth()) / 2, Screen.height - bottomBar.getHeight() / 2 - rightButton.getHeight() / 2, 0);
    }

    /**
     * Picks slides or sprite plus caption from state and, for states 1 to 3, from
     * GameConfig.chapter. State 3 has cases for chapters 1 to 4 only. Through restart it is never
     * reached with chapter 5, because update finishes the scene for that chapter instead.
     */
    public void loadState() {
        switch (state) {
            case 0:
            	text = "\u5728\u8352\u5e9f\u5893\u56ed\u4e2d\u5bfb\u627e\u201c\u5e7d\u6028\u4e4b\u5fc3\u201d\u3002";
        		// Three opening slides; the loop stores the same three bitmaps by fixed index on
        		// every pass.
        		frames = new Bitmap[3];
				for (int i = 0; i < frames.length; i++) {
					frames[0] = BitmapLoader.loadBitmap("/serveropeningshow/changjing10.png");
            		frames[1] = BitmapLoader.loadBitmap("/serveropeningshow/changjing11.png");
            		frames[2] = BitmapLoader.loadBitmap("/serveropeningshow/changjing12.png");
				}
                break;
            case 1:
                switch (GameConfig.chapter) {
                case 1:
                    // Each chapter loads its own role file; state 1 plays action 0 of it, and
                    // state 2 reuses the same file with action 6.
                    this.role = new RoleSprite(AssetLoader.loadRole("/hfmy_blys_1280.role", 5));
                    this.role.setAction(0);
                    text = "\u5c31\u51ed\u4f60\uff01\u60f3\u62ff\u8d70\u201c\u5e7d\u6028\u4e4b\u5fc3\u201d\u6ca1\u90a3\u4e48\u5bb9\u6613\uff0c\u54c8\u54c8..\u54c8.\u54c8!!!";
					break;
                case 2:
                	 this.role = new RoleSprite(AssetLoader.loadRole("/jrsm_js_1280.role", 5));
                	 this.role.setAction(0);
                	 text = "\u5c31\u51ed\u4f60\uff01\u60f3\u62ff\u8d70\u201c\u731b\u6bd2\u4e4b\u5fc3\u201d\u6ca1\u90a3\u4e48\u5bb9\u6613\uff0c\u54c8\u54c8..\u54c8.\u54c8!!!";
					break;
                case 3:
                	 this.role = new RoleSprite(AssetLoader.loadRole("/hazz_hdl_1280.role", 5));
                	 this.role.setAction(0);
                	 text = "\u5c31\u51ed\u4f60\uff01\u60f3\u62ff\u8d70\u201c\u72c2\u66b4\u4e4b\u5fc3\u201d\u6ca1\u90a3\u4e48\u5bb9\u6613\uff0c\u54c8\u54c8..\u54c8.\u54c8!!!";
					break;
                case 4:
                	 this.role = new RoleSprite(AssetLoader.loadRole("/bfsm_sks_1280.role", 5));
                	 this.role.setAction(0);
                	 text = "\u5c31\u51ed\u4f60\uff01\u60f3\u62ff\u8d70\u201c\u51b0\u9ad3\u4e4b\u5fc3\u201d\u6ca1\u90a3\u4e48\u5bb9\u6613\uff0c\u54c8\u54c8..\u54c8.\u54c8!!!";
					break;
                case 5:
                	 this.role = new RoleSprite(AssetLoader.loadRole("/dysy_ankxy_1280.role", 5));
                	 this.role.setAction(0);
                	 text = "\u5c31\u51ed\u4f60\uff01\u60f3\u62ff\u8d70\u201c\u6df1\u6e0a\u4e4b\u5fc3\u201d\u6ca1\u90a3\u4e48\u5bb9\u6613\uff0c\u54c8\u54c8..\u54c8.\u54c8!!!";
					break;	
				}
                break;
            case 2:
                switch (GameConfig.chapter) {
                case 1:
               	 this.role = new RoleSprite(AssetLoader.loadRole("/hfmy_blys_1280.role", 5));
                 this.role.setAction(6);
                 text = "\u4e0d\u53ef\u80fd\uff01\u6211\u7adf\u7136\u88ab\u6253\u8d25\u4e86.... \u201c\u5e7d\u6028\u4e4b\u5fc3\u201d\u5f52\u4f60\u4e86\u3002";
		         break;
                case 2:
               	 this.role = new RoleSprite(AssetLoader.loadRole("/jrsm_js_1280.role", 5));
                 this.role.setAction(6);
                 text = "\u4e0d\u53ef\u80fd\uff01\u6211\u7adf\u7136\u88ab\u6253\u8d25\u4e86.... \u201c\u731b\u6bd2\u4e4b\u5fc3\u201d\u5f52\u4f60\u4e86\u3002";
		         break;
                case 3:
               	 this.role = new RoleSprite(AssetLoader.loadRole("/hazz_hdl_1280.role", 5));
                 this.role.setAction(6);
                 text = "\u4e0d\u53ef\u80fd\uff01\u6211\u7adf\u7136\u88ab\u6253\u8d25\u4e86.... \u201c\u72c2\u66b4\u4e4b\u5fc3\u201d\u5f52\u4f60\u4e86\u3002";
		         break;
                case 4:
               	 this.role = new RoleSprite(AssetLoader.loadRole("/bfsm_sks_1280.role", 5));
                 this.role.setAction(6);
                 text = "\u4e0d\u53ef\u80fd\uff01\u6211\u7adf\u7136\u88ab\u6253\u8d25\u4e86.... \u201c\u51b0\u9ad3\u4e4b\u5fc3\u201d\u5f52\u4f60\u4e86\u3002";
		         break;
                case 5:
               	 this.role = new RoleSprite(AssetLoader.loadRole("/dysy_ankxy_1280.role", 5));
                 this.role.setAction(6);
                 text = "\u4e0d\u53ef\u80fd\uff01\u6211\u7adf\u7136\u88ab\u6253\u8d25\u4e86.... \u201c\u6df1\u6e0a\u4e4b\u5fc3\u201d\u5f52\u4f60\u4e86\u3002";
		         break;	
				}
                break;
            case 3:
                switch (GameConfig.chapter) {
                case 1:
                	 frames = new Bitmap[2];
     				for (int i = 0; i < frames.length; i++) {
     					frames[0] = BitmapLoader.loadBitmap("/serveropeningshow/changjing13.png");
                		frames[1] = BitmapLoader.loadBitmap("/serveropeningshow/changjing14.png");
     				}
                	 text = "\u5728\u6781\u70ed\u6c99\u6f20\u4e2d\u5bfb\u627e\u201c\u731b\u6bd2\u4e4b\u5fc3\u201d\u3002";
				break;
                case 2:
               	 frames = new Bitmap[2];
				for (int i = 0; i < frames.length; i++) {
					frames[0] = BitmapLoader.loadBitmap("/serveropeningshow/changjing15.png");
            		frames[1] = BitmapLoader.loadBitmap("/serveropeningshow/changjing16.png");
				}
               	 text = "\u5728\u9ed1\u6697\u6cbc\u6cfd\u5bfb\u627e \u201c\u72c2\u66b4\u4e4b\u5fc3\u201d\u3002";
				break;
                case 3:
                	 frames = new Bitmap[1];
				for (int i = 0; i < frames.length; i++) {
					frames[0] = BitmapLoader.loadBitmap("/serveropeningshow/changjing17.png");
				}
                	 text = "\u5728\u51b0\u5c01\u5c71\u8109\u4e2d\u5bfb\u627e \u201c\u51b0\u9ad3\u4e4b\u5fc3\u201d\u3002";
				break;
                case 4:
               	 frames = new Bitmap[3];
				for (int i = 0; i < frames.length; i++) {
					frames[0] = BitmapLoader.loadBitmap("/serveropeningshow/changjing18.png");
            		frames[1] = BitmapLoader.loadBitmap("/serveropeningshow/changjing19.png");
            		frames[2] = BitmapLoader.loadBitmap("/serveropeningshow/changjing20.png");
				}
               	 text = "\u5728\u6076\u9b54\u6df1\u6e0a\u4e2d\u5bfb\u627e \u201c\u6df1\u6e0a\u4e4b\u5fc3\u201d\u3002";
				break;
				
				}
                break;
            case 4:
            	// Six slides that only onClick and onKey advance, since update does nothing in
            	// state 4.
            	frames = new Bitmap[6];
				for (int i = 0; i < frames.length; i++) {
					frames[0] = BitmapLoader.loadBitmap("/serveropeningshow/changjing21.png");
					frames[1] = BitmapLoader.loadBitmap("/serveropeningshow/changjing22.png");
					frames[2] = BitmapLoader.loadBitmap("/serveropeningshow/changjing23.png");
					frames[3] = BitmapLoader.loadBitmap("/serveropeningshow/changjing24_1.png");
					frames[4] = BitmapLoader.loadBitmap("/serveropeningshow/changjing24_2.png");
					frames[5] = BitmapLoader.loadBitmap("/serveropeningshow/changjing25.png");
				}
				 text = "\u5f88\u597d\uff01\u54c8\u54c8\u54c8\u54c8~\u3002\u5c0a\u656c\u7684\u9b54\u4e3b\uff0c\u54b1\u4eec\u7684\u8ba1\u5212\u987a\u5229\u5b9e\u65bd\u4e86~";
				break;
        }
    }

    /**
     * Left and right keys move selection within 0 to 1. Centre and Enter act on the current
     * selection, and Back always ends the scene without requesting the tower intro.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selection > 0) {
                    selection--;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selection < 1) {
                    selection++;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // In state 4, selection 0 steps through the slides exactly as a left tap does, and
                // selection 1 ends the scene.
                if (state == 4) {
                    if (selection == 0) {
                        if (frameIndex < frames.length - 1) {
                            frameIndex++;
                            if (frameIndex == 3) {
                                textShown = text.length();
                            }
                        } else {
                            finished = true;
                            timer = 0;
                            textShown = 0;
                            text = "\u672a\u5b8c\u5f85\u7eed~";
                            textShown = text.length();
                        }
                    } else if (selection == 1) {
                        finished = true;
                        if (GameConstants.mapIndex == 5) {
                            TowerScreen.showIntro = true;
                        }
                    }
                } else {
                    // In other states confirming the left button does nothing, so those scenes
                    // only advance through update.
                    if (selection == 1) {
                        finished = true;
                        if (GameConstants.mapIndex == 5) {
                            TowerScreen.showIntro = true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                finished = true;
                break;
        }
    }
    
    /**
     * Recycles and clears every bitmap this scene holds. draw reads bottomBar and the buttons
     * without null checks, so draw must not run after this.
     */
    public void release() {

		if (this.role != null) {
			this.role.releaseBitmaps();
			this.role = null;
		}

		if (this.frames != null) {
			for (int i = 0; i < this.frames.length; i++) {
				if (this.frames[i] != null) {
					this.frames[i].recycle();
					this.frames[i] = null;
				}
			}
			this.frames = null;
		}

		if (this.bottomBar != null) {
			this.bottomBar.recycle();
			this.bottomBar = null;
		}

		if (this.arrow != null) {
			this.arrow.recycle();
			this.arrow = null;
		}

		if (this.leftButton != null) {
			this.leftButton.recycle();
			this.leftButton = null;
		}

		if (this.rightButton != null) {
			this.rightButton.recycle();
			this.rightButton = null;
		}

	}

    /**
     * Advances one tick in the current state, then steps the blink counter in every state.
     */
    public void update() {
        switch (state) {
            case 0:
                timer++;
                // State 0 advances a slide each time timer exceeds 15, so slides change every 16
                // ticks. After the last slide timer is not reset, so the caption types one
                // character per tick. When it is complete, the inner check is already true and the
                // scene finishes on the next tick.
                if (timer > 15) {
                    if (frames != null) {
                        if (frameIndex < frames.length - 1) {
                            frameIndex++;
                            timer = 0;
                        } else {
                            if (textShown < text.length()) {
                                textShown++;
                            } else {
                                if (timer > 15) {
                                	finished = true;
                                }
                                timer = 0;
                            }
                        }
                    }
                }
                break;
            case 1:
                // State 1 types one character per tick, then waits 21 more ticks (timer past 20)
                // before finishing.
                if (textShown < text.length()) {
                    textShown++;
                } else {
                    timer++;
                    if (timer > 20) {
                        timer = 0;
                        finished = true;
                    }
                }
                break;
            case 2:
                // State 2 types like state 1 but waits 31 ticks. Chapter 5 then ends with the
                // tower intro, and other chapters switch to the state 3 slides through restart.
                if (textShown < text.length()) {
                    textShown++;
                } else {
                    timer++;
                    if (timer > 30) {
                        timer = 0;
                        if (GameConfig.chapter == 5) {
                        	finished = true;
                        	TowerScreen.showIntro = true;
                        }else {
                        	restart(3);
                        }
                    }
                }
                break;
            case 3:
                // State 3 times slides like state 0, but after the last slide it keeps counting
                // while typing and finishes only once timer passes 35. With one slide and a
                // 10-character caption, characters appear at ticks 16 to 25 and the scene ends at
                // tick 36.
                timer++;
                if (timer > 15) {
                    if (frameIndex < frames.length - 1) {
                        frameIndex++;
                        timer = 0;
                    } else {
                        if (textShown < text.length()) {
                            textShown++;
                        } else {
                            if (timer > 35) {
                                finished = true;
                                timer = 0;
                            }
                        }
                    }
                }
                break;
                
        }
        // Wraps at 20, so blinkTick stays in 0 to 19, which the arrow check in draw relies on.
        blinkTick++;
        if (blinkTick >= 20) {
            blinkTick = 0;
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
