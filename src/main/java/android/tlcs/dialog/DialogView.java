/*
 * Displays a modal dialog or short timed notice whose layout, bitmaps, key handling and touch
 * areas are all chosen by one state byte. A caller configures it with setupDialog or showConfirm
 * (and optionally setCountdown), then calls start, which loads the bitmaps for that state into
 * frames and makes it visible. draw is then called every frame; it first advances timers through
 * update and then paints the layout for the current state. handleTap and the hit-test methods
 * measure against the same frames array, so they only work while images are loaded. reset hides
 * the dialog and recycles the bitmaps but leaves the state byte as it was.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.main.TLCSActivity;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import android.view.MotionEvent;
import engine.ui.graphics.Graphics;

public class DialogView {

    /**
     * Index of the highlighted button: handleKey keeps it in 0..1 for states 2 and 18 and cycles
     * it through 0..2 for state 17; drawDialog reads it to blink or swap button images.
     */
    private int selection = 0;
    private boolean visible = false;
    /**
     * Selects the layout; -1 matches no case in loadImages, draw or handleKey, so until setState
     * runs nothing is loaded, drawn or handled.
     */
    private byte state = -1;
    /**
     * Stored by setupDialog and set back to -1 by reset; this class only hands it back through
     * getKind.
     */
    private byte kind = -1;
    private int spare = 0;
    private String hint = "";
    private int pad = 0;
    /**
     * xOffset shifts the message left in state 1 only; top is the vertical anchor that message
     * text is placed from in states 1, 2, 16 and 19.
     */
    private int xOffset, top;
    private String title = "";
    private String message = "";
    private String confirmText = "";
    private String cancelText = "";
    private String subtitle = "";
    /**
     * Whole seconds left; while positive, update recomputes it from startTime and
     * remainingSeconds, so a value written after start lasts only until the next update.
     */
    private int countdown = 0; //倒计时
    /**
     * Countdown value captured by start, the base that elapsed whole seconds are subtracted from.
     */
    private int remainingSeconds = 0;
    /**
     * Wall-clock milliseconds captured by start when a countdown was set.
     */
    private long startTime = 0;
    private String note = "";
    /**
     * frameTick counts draw calls for the image notices of states 20 to 23; blinkTick cycles 0..19
     * once per update and drives the selection blink.
     */
    private int frameTick, blinkTick;
    /**
     * Bitmaps for the current state, indexed by position in imageNames or payImageNames, or a
     * single image for states 20 to 23; null after recycleImages.
     */
    private Bitmap[] frames;
    private boolean ready = true;
    /**
     * Names starting with "z" load from /font/, the rest from /gui/, with ".png" appended.
     * drawDialog uses index 0 as the centred background, 1 as a button back, 2 as the blink
     * overlay, 3 and 4 as labels on the left and right buttons, and 5 with 6 as the single button
     * of state 1.
     */
    private String[] imageNames = {
            "u_0", "u_14", "u_15", "zi_2", "zi_3", "u_14", "zi_2"};
    /**
     * Start of the 2000 ms window in which state 19 is drawn.
     */
    private long lastTime = 0;
    /**
     * Loaded from /pay/ for state 18; drawDialog uses indices 0 and 1 as the two looks of the left
     * button, 2 and 3 for the right, and 4 as the centred backdrop.
     */
    private String[] payImageNames = {"1.png", "11.png", "2.png", "22.png", "bg.png"};
    
    /**
     * Fields keep their declared defaults, so state is -1 and nothing draws until a state is set
     * and start runs.
     */
    public DialogView()
    {
    }
    
    /**
     * 按当前状态加载图片，名称以z开头的取自/font/，其余取自/gui/
     */
    public void loadImages()
    {
    	int state = getState();
	    // States without a case, such as 0, leave frames as it was, which may be null after reset.
	    // States 2, 3, 4, 16 and 17 load only the first five names; states 1 and 19 load all
	    // seven.
	    switch(state)
	    {
		    case 1:
		    	frames = new Bitmap[7];
		    	for(int i=0; i<7; i++)
		    	{
		    		if(imageNames[i].substring(0, 1).equals("z"))
		    		{
		    			frames[i] = BitmapLoader.loadBitmap("/font/" + imageNames[i] + ".png");
		    		}else
		    		{
		    			frames[i] = BitmapLoader.loadBitmap("/gui/" + imageNames[i] + ".png");
		    		}
		    	}
		        break;
		    case 2:
		    case 4:
		    case 16:
		    case 17:
			    frames = new Bitmap[5];
			    for(int i=0; i<5; i++)
			    {
			    	if(imageNames[i].substring(0, 1).equals("z"))
			    	{
			    		frames[i] = BitmapLoader.loadBitmap("/font/" + imageNames[i] + ".png");
			    	}else
			    	{
			    		frames[i] = BitmapLoader.loadBitmap("/gui/" + imageNames[i] + ".png");
			    	}
			    }
		        break;
		    case 3:
			    frames = new Bitmap[5];
			    for(int i=0; i<5; i++)
			    {
			    	if(imageNames[i].substring(0, 1).equals("z"))
			    	{
			    		frames[i] = BitmapLoader.loadBitmap("/font/" + imageNames[i] + ".png");
			    	}else
			    	{
			    		frames[i] = BitmapLoader.loadBitmap("/gui/" + imageNames[i] + ".png");
			    	}
			    }
			    break;
		    case 18:
		    	// These names already carry their extension, so nothing is appended and there is
		    	// no /font/ split.
		    	frames = new Bitmap[payImageNames.length];
		    	for(int i=0; i<frames.length; i++)
		    	{
		    		frames[i] = BitmapLoader.loadBitmap("/pay/" + payImageNames[i]);
		    	}
		    	break;
		    case 19:
				frames = new Bitmap[imageNames.length];
				for(int i=0; i<frames.length; i++)
				{
					if(imageNames[i].substring(0, 1).equals("z"))
					{
						frames[i] = BitmapLoader.loadBitmap("/font/" + imageNames[i] + ".png");
					}else
					{
						frames[i] = BitmapLoader.loadBitmap("/gui/" + imageNames[i] + ".png");
					}
				}
				// The time stamp starts the 2000 ms that draw shows the message for.
				lastTime = System.currentTimeMillis();
				break;
		    case 20:
		    	frames = new Bitmap[1];
		    	frames[0] = BitmapLoader.loadBitmap("/pay/ts4.png");
		    	// frameTick restarts so each start gives the notice its full run of draws in draw.
		    	frameTick = 0;
		    	break;
		    case 21:
		    	frames = new Bitmap[1];
		    	frames[0] = BitmapLoader.loadBitmap("/pay/ts3.png");
		    	frameTick = 0;
		    	break;
		    case 22:
		    	frames = new Bitmap[1];
		    	frames[0] = BitmapLoader.loadBitmap("/pay/ts1.png");
		    	frameTick = 0;
		    	break;
		    case 23:
		    	frames = new Bitmap[1];
		    	frames[0] = BitmapLoader.loadBitmap("/pay/ts2.png");
		    	frameTick = 0;
		    	break;
	    }
    }
    
	/**
     * 设置种类
     * @param kind
     */
    public void setKind(byte kind) {
        this.kind = kind;
    }

    /**
     * 响应按键
     * @param keyCode
     */
    public void handleKey(int keyCode) {
        // Only states 1, 2, 3, 17 and 18 react; no key here reports which button was chosen, the
        // method only moves selection or hides the dialog.
        switch (getState()) {
            case 18:
            	switch (keyCode) {
            	case KeyEvent.KEYCODE_DPAD_LEFT:
            		// Clamped move between two buttons with no wrap: left at 0 and right at 1 do
            		// nothing.
            		if (getSelection() > 0) {
            			setSelection(getSelection() - 1);
            		}
            		break;
            	case KeyEvent.KEYCODE_DPAD_RIGHT:
            		if (getSelection() < 1) {
            			setSelection(getSelection() + 1);
            		}
            		break;
            	case KeyEvent.KEYCODE_BACK:
            		reset();
            		break;
            	default:
            		break;
            	}
            	break;
            case 17:
            	switch(keyCode) {
            	case KeyEvent.KEYCODE_DPAD_LEFT:
            		// Three-way wrap: left from 0 goes to 2, right from 2 goes back to 0.
            		if(selection == 0) {
            			selection = 2;
            		}else {
            			selection--;
            		}
            		break;
            	case KeyEvent.KEYCODE_DPAD_RIGHT:
            		if(selection == 2) {
	            		selection = 0;
	            	}else {
	            		selection++;        		
	            	}
            		break;
            	default:
            		break;
            	}            		
            	break;
            case 3:
            	switch (keyCode) {
                // Enter and D-pad centre dismiss the single-button dialogs of states 3 and 1.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    reset();
                    break;
                default:
                    break;
            	}	
            	break;
            case 1:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        reset();
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (keyCode) {
                	// Back dismisses the dialog and, through reset, also returns selection to 0.
                	case KeyEvent.KEYCODE_BACK:
                		reset();
                		break;
                	case KeyEvent.KEYCODE_DPAD_LEFT:
                		if (getSelection() > 0) {
                			setSelection(getSelection() - 1);
                		}
                    	break;
                	case KeyEvent.KEYCODE_DPAD_RIGHT:
                		if (getSelection() < 1) {
                			setSelection(getSelection() + 1);
                		}
                		break;
                	default:
                		break;
                }
                break;
            case 19:
            	break;
        }
    }

    /**
     * 绘制
     * @param canvas
     */
    public void draw(Graphics canvas) {
        // update runs before the state check, so the countdown and blink tick advance on every
        // draw, even in states that paint nothing.
        update();
        switch (getState()) {
            case 1: {
                drawDialog(canvas);
                // Example: Screen.width 1280 gives (1280 - 230) / 2 - 30 = 495; the message then
                // starts at 495 - xOffset, 45 pixels above top.
                int x = (Screen.width - 230) / 2;
                x -= 30;
                canvas.setColor(0x00ffffff);
                DrawUtil.drawMenuItemsSpaced(canvas, getMessage(), x - xOffset,
                        top - 45, 0, 170, 1,
                        DrawUtil.boldFont, 6);
                break;
            }
            case 2: {
                drawDialog(canvas);
                int x = (Screen.width - 230) / 2;
                // Same centring with 100 subtracted; xOffset is not applied in this state.
                x -= 100;
                canvas.setColor(0x00ffffff);
                DrawUtil.drawMenuItemsSpaced(canvas, getMessage(), x,
                        top - 30, 0, 170, 1,
                        DrawUtil.boldFont, 6);
                break;
            }
            case 16:
            {
                drawDialog(canvas);
                int x = (Screen.width - 250) / 2;
                x += 30;
                canvas.setColor(0x00ffffff);
                DrawUtil.drawMenuItemsSpaced(canvas, getMessage(), x,
                        top - 30, 0, 190, 1,
                        DrawUtil.boldFont, 6);
                break;
            }
            case 18: {
            	drawDialog(canvas);
            	
                // Subtitle, hint and message are stacked at fixed y 260, 300 and 350 from x 550,
                // independent of screen size and top.
                DrawUtil.drawTextAligned(canvas, getSubtitle(), 550, 260, 0x00ffffff, 24, false, 0, 0);
                
            	DrawUtil.drawTextAligned(canvas, getHint(), 550, 300, 0x00ffffff, 24, false, 0, 0);
            	
            	DrawUtil.drawTextAligned(canvas, getMessage(), 550, 350, 0x00ffffff, 24, false, 0, 0);
                break;
           }
            case 19: {
            	// Once 2000 ms have passed since loadImages set lastTime, this draw calls reset
            	// instead of painting.
            	if((System.currentTimeMillis() - lastTime) < 2000) {
                    drawDialog(canvas);
                    int x = (Screen.width - 310) / 2;
                    x += 30;
                    DrawUtil
                            .drawMenuItemsSpaced(canvas, getMessage(), x,
                                    top, 0, 250, 1,
                                    DrawUtil.boldFont, 6);
                }else {
                	reset();
                }
                break;
           }
            case 20:
			{
				// loadImages zeroed frameTick, so the image shows on draws 1 to 20; the 21st draw
				// makes it 21, which exceeds 20, so the notice resets instead.
				frameTick++;
				if (frameTick > 20) {
					frameTick = 0;
					reset();
				} else {
					DrawUtil.drawBitmap(canvas, frames[0],
							(Screen.width - frames[0].getWidth()) / 2,
							(Screen.height - frames[0].getHeight()) / 2, 0);
				}
				break;
			}
			case 21:
			{
				// Same 20-draw lifetime as state 20, with a different image.
				frameTick++;
				if (frameTick > 20) {
					frameTick = 0;
					reset();
				} else {
					DrawUtil.drawBitmap(canvas, frames[0],
							(Screen.width - frames[0].getWidth()) / 2,
							(Screen.height - frames[0].getHeight()) / 2, 0);
				}
			}
    		break;
    		case 22:
    		{
    			frameTick++;
    			if (frameTick > 20) {
    				frameTick = 0;
    				reset();
    			} else {
    				DrawUtil.drawBitmap(canvas, frames[0],
							(Screen.width - frames[0].getWidth()) / 2,
							(Screen.height - frames[0].getHeight()) / 2, 0);
    			}
    		}
    		break;
    		case 23:
    		{
    			frameTick++;
    			if (frameTick > 20) {
    				frameTick = 0;
    				reset();
    			} else {
    				DrawUtil.drawBitmap(canvas, frames[0],
							(Screen.width - frames[0].getWidth()) / 2,
							(Screen.height - frames[0].getHeight()) / 2, 0);
    			}
    		}
    		break;
            default:
                break;
        }
    }

    /**
     * 设置message
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 显示信息
     * @param message
     * @param state
     * @param kind
     */
    public void showConfirm(String message,byte state,byte kind) {
        // Fixed title and button labels; confirmText is the label drawDialog writes over the state
        // 3 button.
        setupDialog("\u63d0\u793a", message, state, kind);
        confirmText = "\u786e  \u5b9a";
        cancelText = "\u53d6  \u6d88";
    }

    /**
     * 提示
     * @param title
     * @param message
     * @param state
     * @param kind
     */
    public void setupDialog(String title, String message,byte state, byte kind) {
        // Only records fields; images load later in start, so start must follow whenever the state
        // changes.
        setTitle(title);
        setMessage(message);
        setState(state);
        setKind(kind);
        // Example: Screen.height 720 gives top 310. xOffset returns to 0 so a shift from an
        // earlier dialog does not carry over.
        setTop(Screen.height / 2 - 50);
        setXOffset(0);
    }

    /**
     * 是否可见
     * @param visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 触点是否在左侧按钮内
     * @param x
     * @param y
     */
    public boolean hitTestOk(int x, int y) {
        // Rectangle of the left label frames[3] centred on the left button frames[1] at (410,
        // 420), where drawDialog puts it in state 2. Example: button 200x80 and label 120x40 give
        // a 120x40 rect at (450, 440).
        return DrawUtil.pointInRect(x, y, (((frames[1].getWidth() - frames[3]
                .getWidth()) / 2) + 410), (((frames[1].getHeight() - frames[3]
                .getHeight()) / 2) + 420), frames[3].getWidth(),
                frames[3].getHeight());
    }

    /**
     * 处理点击，点中按钮时返回true
     * @param type 0:左侧按钮 1:右侧按钮
     * @param x
     * @param y
     */
    public boolean handleTap(int type, int x, int y) {
        // Only states 1 and 2 have tap areas; a hit calls GameView.instance.cache.play(0) and
        // returns true, anything else returns false.
        switch (state) {
            case 1:
                // Horizontal band is the centred frames[5] button widened by 50 on each side;
                // vertically it runs from 400 to 440 plus the frames[6] height, all bounds
                // exclusive.
                if ((x > (((Screen.width - frames[5].getWidth()) / 2) - 50))
                        && (x < (((Screen.width + frames[5].getWidth()) / 2) + 50))
                        && (y > 400)
                        && (y < (440 + frames[6].getHeight()))) {
                    GameView.instance.cache.play(0);
                    return true;
                }
                break;
            case 2:
                // A y outside the strip from 420 to 420 plus the button height, ends excluded,
                // misses both buttons; x is then tested against 410 or 660, the spots where
                // drawDialog places them.
                if ((y <= 420) || (y >= (frames[1].getHeight() + 420))) {
                    break;
                }
                // type names the button under test, so a tap over the right button with type 0
                // returns false.
                if ((type == 0)
                        && ((x > 410) && (x < (410 + frames[1].getWidth())))) {
                    GameView.instance.cache.play(0);
                    return true;
                }
                if ((type == 1)
                        && (x > 660)
                        && (x < (660 + frames[1].getWidth()))) {
                    GameView.instance.cache.play(0);
                    return true;
                }
        }
        return false;
    }

    /**
     * 触点是否在弹框外或确定按钮内
     * @param x
     * @param y
     */
    public boolean hitTestConfirm(int x, int y) {
        // True outside the background or on the frames[5] button centred at y 420 as laid out in
        // state 1, so tapping off the dialog counts the same as the button.
        return isOutsideDialog(x, y)
                || DrawUtil.pointInRect(x,
                y,
                ((Screen.width - frames[5].getWidth()) / 2),
                420, frames[5].getWidth(), frames[5]
                        .getHeight());
    }

    public boolean handleOkEvent(MotionEvent motionEvent) {
    	// Touch coordinates are divided by the activity scale factors to get layout coordinates;
    	// e.g. x 900 with screenScaleX 1.5 is tested as 600.
    	return hitTestOk((int) (motionEvent.getX() / TLCSActivity.screenScaleX),
                (int) (motionEvent.getY() / TLCSActivity.screenScaleY));
    }
    
    public boolean handleCancelEvent(MotionEvent motionEvent) {
    	return hitTestCancel((int) (motionEvent.getX() / TLCSActivity.screenScaleX),
                (int) (motionEvent.getY() / TLCSActivity.screenScaleY));
    }


    /**
     * 重置
     */
    public void reset() {
        // state is not changed, so draw and handleKey still dispatch on the old state; only
        // message, kind, visibility and selection return to defaults.
        setMessage("");
        setKind((byte) -1);
        setVisible(false);
        setSelection(0);
        if (getState() != 0) {
            recycleImages();
        }
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    /**
     * 触点是否在弹框外或右侧按钮内
     * @param x
     * @param y
     */
    public boolean hitTestCancel(int x, int y) {
        // Same test as hitTestConfirm but for the label frames[4] centred on the right button at
        // (660, 420); taps outside the dialog count too.
        return isOutsideDialog(x, y)
                || DrawUtil.pointInRect(x, y,
                (((frames[1].getWidth() - frames[4].getWidth()) / 2) + 660),
                (((frames[1].getHeight() - frames[4]
                        .getHeight()) / 2) + 420),
                frames[4].getWidth(), frames[4].getHeight());
    }

    /**
     * 回收
     */
    public void recycleImages() {
        // Each bitmap is recycled and nulled, then the array dropped; after this any call that
        // indexes frames, such as drawDialog or the hit tests, throws until start loads images
        // again.
        if (frames != null) {
        	for(int i=0; i<frames.length; i++)            
        	{
            	if(frames[i] != null)
            	{
            		frames[i].recycle();
            		frames[i] = null;
            	}
            }
            frames = null;
        }
    }

    /**
     * 设置Y
     * @param y
     */
    public void setTop(int y) {
        this.top = y;
    }

    /**
     * 更新
     */
    public void update() {
        // Example: countdown 10 captured at start and 3.7 s elapsed give 3 whole seconds, so
        // countdown becomes 7. If draws are sparse the result can fall below zero; the next update
        // then sets it to 0.
        if (getCountdown() > 0) {
            int elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            setCountdown(remainingSeconds - elapsedSeconds);
        } else {
            setCountdown(0);
        }
        // drawDialog shows the highlight while blinkTick is under 10, so it is on for ten updates
        // and off for ten.
        if (++blinkTick >= 20) {
            blinkTick = 0;
        }
    }

    /**
     * 将状态改变
     * @param state
     */
    public void setState(byte state) {
        this.state = state;
    }

    /**
     * 设置选中项
     * @param selection
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * 绘制弹框
     * @param canvas
     */
    public void drawDialog(Graphics canvas) {
        // frames[0] is the centred background in every state; its size also defines the area
        // isOutsideDialog treats as inside.
        int w = frames[0].getWidth();
        int h = frames[0].getHeight();

        int x = (Screen.width - w) / 2;
        int y = (Screen.height - h) / 2;

        canvas.setColor(canvas.getColor());

        if (frames[0] != null) {
        	DrawUtil.drawBitmap(canvas, frames[0], x, y, 0);
        }
        switch (getState()) {
	        case 1: {
	        	// frames[6] is centred on frames[5] both horizontally and vertically.
	        	DrawUtil.drawBitmap(canvas, frames[5], (Screen.width - frames[5].getWidth()) / 2, 420, 0);
	        	DrawUtil.drawBitmap(canvas, frames[6], (Screen.width - frames[6].getWidth()) / 2, 420 + ((frames[5].getHeight() - frames[6].getHeight()) / 2), 0);
	        	break;
	        }
	        case 2: {
	            // Buttons sit 250 apart at x 410 and 660, both at y 420; the selected one gets the
	            // frames[2] overlay only during the first half of the blink cycle.
	            for (int i = 0; i < 2; i++) {
	                DrawUtil.drawBitmap(canvas, frames[1], 410 + i * 250, 420, 0);
	                if (i == getSelection() && this.blinkTick < 10) {
	                    DrawUtil.drawBitmap(canvas, frames[2], 410 + i * 250, 420, 0);
	                }
	            }
	            DrawUtil.drawBitmap(canvas, frames[3], 410 + (frames[1].getWidth() - frames[3]
	                    .getWidth()) / 2, 420 + (frames[1].getHeight() - frames[3]
	                    .getHeight()) / 2, 0);
	
	            DrawUtil.drawBitmap(canvas, frames[4], 660 + (frames[1].getWidth() - frames[4]
	                    .getWidth()) / 2, 420 + (frames[1].getHeight() - frames[4]
	                    .getHeight()) / 2, 0);
	            break;
	        }
	        case 3: {
	        	DrawUtil.drawBitmap(canvas, frames[1], (Screen.width - frames[1].getWidth()) / 2, 310, 0);
	        	DrawUtil.drawBitmap(canvas, frames[3], (Screen.width - frames[3].getWidth()) / 2, 316, 0);
	        	
	        	DrawUtil.drawTextAligned(canvas, 
	        			confirmText, 
	        			Screen.width/2, 
	        			333, 
	        			4205315, 
	        			32, true, 16577113, 0);
	        	break;
	        }
	        case 4: {
	            // Two buttons 164 apart at x 174 and 338, y 310, with labels at y 316; no overlay
	            // is drawn, so selection has no visible effect here.
	            for (int i = 0; i < 2; i++) {
	            	DrawUtil.drawBitmap(canvas, frames[1], 174 + i * 164, 310, 0);
	            }
	            DrawUtil.drawBitmap(canvas, frames[3], 174 + (frames[1].getWidth() - frames[3]
	                    .getWidth()) / 2, 316, 0);
	
	            DrawUtil.drawBitmap(canvas, frames[4], 338 + (frames[1].getWidth() - frames[4]
	                    .getWidth()) / 2, 316, 0);
	            break;
	        }
	        case 18: {
	        	// Buttons are placed from the backdrop's bottom edge: y = bottom minus twice the
	        	// frames[2] height minus 10. Example: Screen.height 720, backdrop 400 tall and
	        	// button 60 tall give 560 - 120 - 10 = 430.
	        	DrawUtil.drawBitmap(canvas, frames[4], (Screen.width - frames[4].getWidth()) / 2, (Screen.height - frames[4].getHeight()) / 2, 0);
	        	// Selection swaps the looks of both buttons: 0 pairs index 0 on the left with 3 on
	        	// the right, 1 pairs 1 with 2. The left button ends 50 left of screen centre,
	        	// measured with the frames[2] width; the right one starts 50 right of it.
	        	if(selection == 0)
	        	{
	        		DrawUtil.drawBitmap(canvas, frames[0], (Screen.width / 2) - frames[2].getWidth() - 50, 
	        				(Screen.height + frames[4].getHeight()) / 2 - frames[2].getHeight() * 2 - 10, 0);
	        		DrawUtil.drawBitmap(canvas, frames[3], (Screen.width / 2) + 50, 
	        				(Screen.height + frames[4].getHeight()) / 2 - frames[2].getHeight() * 2 - 10, 0);
	        	}else
	        	{
	        		DrawUtil.drawBitmap(canvas, frames[1], (Screen.width / 2) - frames[2].getWidth() - 50, 
	        				(Screen.height + frames[4].getHeight()) / 2 - frames[2].getHeight() * 2 - 10, 0);
	        		DrawUtil.drawBitmap(canvas, frames[2], (Screen.width / 2) + 50, 
	        				(Screen.height + frames[4].getHeight()) / 2 - frames[2].getHeight() * 2 - 10, 0);
	        	}
	        	break;
	        }
        }
    }

    /**
     * 设置title
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 触点是否在弹框范围外
     * @param x
     * @param y
     */
    public boolean isOutsideDialog(int x, int y) {
        // The shift binds looser than the minus, so this is (Screen.width - width) >> 1, the same
        // centred origin drawDialog uses for frames[0].
        return !DrawUtil.pointInRect(x, y,
                Screen.width - frames[0].getWidth() >> 1,
                Screen.height - frames[0].getHeight() >> 1, frames[0]
                        .getWidth(), frames[0].getHeight());
    }

    /**
     * 开始
     */
    public void start() {
    	// loadImages reads state, so setupDialog or setState must come first.
    	loadImages();
        if (getState() != 0) {
            setVisible(true);
        }
        // A countdown must be set before start to be captured here; update then counts down from
        // remainingSeconds.
        if(getCountdown() > 0) {
        	startTime = System.currentTimeMillis();
            remainingSeconds = getCountdown();
        }
    }

    /**
     * 设置偏差
     * @param xOffset
     */
    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * 获取选择
     */
    public int getSelection() {
        return this.selection;
    }

    /**
     * 是否可见
     */
    public boolean isVisible() {
        return this.visible;
    }

    //---------Getter----------
    /**
     * 获取种类
     */
    public byte getKind() {
        return this.kind;
    }

    /**
     * 获取status
     */
    public byte getState() {
        return this.state;
    }


    /**
     * 获取message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * 获取倒计时
     */
    public int getCountdown() {
        return this.countdown;
    }

    /**
     * 获取提示信息
     */
    public String getHint() {
        return this.hint;
    }

    /**
     * 获取子标题
     */
    public String getSubtitle() {
        return this.subtitle;
    }
}
