/*
 * Animates and draws a role loaded into a RoleFile. The constructor copies the file's bitmaps,
 * piece table, clips and frames. updateFrame advances the frame counter within the clip at
 * direction * 4 + action, picks the current frame reference and recomputes the hit and hurt
 * rectangles. draw then paints each part of that frame. Scaled bitmaps live in a static cache
 * keyed by image path and shared by all sprites; recycleAll frees them. drawAt runs the update and
 * then the draw, so draw alone paints nothing until a frame has been chosen.
 */
package android.tlcs.sprite;

import android.graphics.Bitmap;
import engine.ui.graphics.Graphics;

import android.tlcs.log.Logger;
import android.tlcs.render.DrawUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RoleSprite extends SpriteState {

	/**当前帧引用*/
	public FrameRef current;
	/**角色Pack图片存放的路径*/
	public String[] paths;
	/**缓存*/
	static HashMap cache = new HashMap();
	/**角色是否冰冻*/
	public boolean frozen;
	/**是否被缩放*/
	private boolean scaled;
	/**角色位置*/
	private int posY, posX;
	/**攻击范围*/
	private int boxW, boxH, boxX, boxY, boxLeft, boxTop, boxRight, boxBottom;
	/**受击范围*/
	private int hurtW, hurtH, hurtX, hurtY, hurtLeft, hurtTop, hurtRight,
			hurtBottom;

	/**
	 * 内部处理缩放的Map
	 * @param key			图片路径
	 * @param image			原始图像
	 * @return				缩放后的图像
	 */
	public static Bitmap cachedScaled(String key, Bitmap image) {
		// Reuses the cached bitmap unless it is missing or already recycled. Otherwise it scales
		// the image by 2 on both axes and stores the result, so sprites with the same path share
		// one scaled bitmap.
		Bitmap result = (Bitmap) cache.get(key);
		if (result == null || result.isRecycled()) {
			result = DrawUtil.scaleBitmap(image, 2f, 2f);
			cache.put(key, result);
		}
		return result;
	}
	
	public static void clearCache() {
		cache.clear();
	}

	public static void recycleAll() {
		// Recycles every cached bitmap and then empties the map. Any sprite still holding one of
		// these bitmaps afterwards holds a recycled bitmap.
		Iterator it = cache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
            Bitmap b = (Bitmap)entry.getValue();
            b.recycle();
		}
		
		RoleSprite.clearCache();
	}

	public RoleSprite withShift(byte newShift) {
		super.setShift(newShift);
		return this;
	}

	/**
	 * 构造
	 * @param p 角色包文件内容
	 */
	public RoleSprite(RoleFile p) {
		this.name = p.name;
		partNames = new String[p.names.length];
		for (int i = 0; i < p.names.length; i++) {
			partNames[i] = p.names[i];
		}
		bitmaps = new Bitmap[p.bitmaps.length];
		paths = new String[p.bitmaps.length];
		for (int i = 0; i < p.bitmaps.length; i++) {
			bitmaps[i] = p.bitmaps[i];
			paths[i] = p.paths[i];
		}
		partData = p.lists;
		clips = p.clips;
		frameSets = p.frames;

		scaleX = 1;
		scaleY = 1;
		speedY = 1;
		speedX = 1;
		flipped = false;
		kind = p.type;
		
		//技能缩放
		if (kind == 4) {
			scale(2.0f);
		}
	}

	/**
	 * 释放资源
	 */
	public void releaseBitmaps() {
		// Only unscaled bitmaps are recycled here. Scaled ones are the cache's entries and are
		// freed by recycleAll.
		if (!scaled) {
			for (int i = 0; i < bitmaps.length; i++) {
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
			bitmaps = null;
		} else {
			return;
		}
	}

	public void release() {
		releaseBitmaps();
	}

	/**
	 * 缩放（固定放大2倍）
	 * @param scaleFactor 缩放系数，未使用
	 */
	public void scale(float scaleFactor) {
		if (!scaled) {
			scaled = true;
			// Each original is recycled once its cached scaled copy replaces it. The scaled flag
			// makes repeat calls do nothing, and the factor is always 2 whatever argument is
			// passed.
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					Bitmap old = bitmaps[i];
					bitmaps[i] = cachedScaled(paths[i], old);
					old.recycle();
				}
			}
		} else {
			return;
		}
	}

	/**
	 * 更新帧
	 * @param newPosX X坐标
	 * @param newPosY Y坐标
	 */
	public void updateFrame(int newPosX, int newPosY) {
		posY = newPosY;
		posX = newPosX;

		if (!frozen) {
			current = null;
			// frame counts ticks, and frame >> shift is the displayed index. For example, with
			// count 4 and shift 1, frame rises to 6 (index 3). The next tick sets finished and
			// resets frame to 0, or keeps it at 6 when loop is set. The -1 set by setAction
			// becomes 0 on the first tick.
			if (frame >> this.shift < clips[direction * 4 + action].count - 1) {
				frame++;
			} else { // 已到最后一帧
				if (loop) {
					frame = (clips[direction * 4 + action].count - 1) << this.shift;
				} else {
					frame = 0;
				}
				finished = true;
			}
			// If the index is past the expanded part list, the first entry is used instead.
			if (frame >> this.shift >= clips[direction * 4 + action].count) {
				current = clips[direction * 4 + action].parts[0];
			} else {
				current = clips[direction * 4 + action].parts[frame >> this.shift];
			}
		}

		// When frozen, current keeps its previous value, so the bounds are recomputed for the held
		// frame at the new position. Bounds are read as left, top, right, bottom, so each frame
		// needs at least four hit and four hurt values.
		boxBottom = frameSets[current.frameIndex].hitBounds[3];
		boxLeft = frameSets[current.frameIndex].hitBounds[0];
		boxRight = frameSets[current.frameIndex].hitBounds[2];
		boxTop = frameSets[current.frameIndex].hitBounds[1];
		// Bounds are relative to the sprite position. For example, left 10 and right 30 at x 100
		// give boxX 110 and boxW 20.
		boxX = boxLeft + newPosX;
		boxY = boxTop + newPosY;
		boxW = boxRight - boxLeft;
		boxH = boxBottom - boxTop;
		hurtBottom = frameSets[current.frameIndex].hurtBounds[3];
		hurtLeft = frameSets[current.frameIndex].hurtBounds[0];
		hurtRight = frameSets[current.frameIndex].hurtBounds[2];
		hurtTop = frameSets[current.frameIndex].hurtBounds[1];
		hurtX = hurtLeft + newPosX;
		hurtY = hurtTop + newPosY;
		hurtW = hurtRight - hurtLeft;
		hurtH = hurtBottom - hurtTop;
		
	}

	/**
	 * 绘画
	 * @param g 画笔
	 */
	public void draw(Graphics g) {
		try {
			if ((current == null)) {
				return;
			}

			// The offsets move the drawn image but not the hit and hurt boxes.
			int finalX = this.posX + offsetX;
			int finalY = this.posY + offsetY;

			PartRef[] parts = frameSets[current.frameIndex].parts;
			for (int k = 0; k < parts.length; k++) {
				// 切片数据: 图片索引, x, y, 宽, 高
				short[] part = partData[parts[k].pieceIndex];
				int xx = finalX + parts[k].offsetX;
				int yy = finalY + parts[k].offsetY;
				short flip = parts[k].flipMode;
				
				//图片剪裁辅助
				short srcX = part[1];
				short srcY = part[2];
				int width = part[3];
				int height = part[4];
				// Flip modes move the anchor back by the drawn width or height. Modes 5 to 7
				// subtract the height from x and the width from y.
				switch (flip) {
				case 1:
					yy = yy - height;
					break;
				case 2:
					xx = xx - width;
					break;
				case 3:
					xx = xx - width;
					yy = yy - height;
					break;
				case 5:
					xx = xx - height;
					break;
				case 6:
					yy = yy - width;
					break;
				case 7:
					xx = xx - height;
					yy = yy - width;
					break;
				}
				
				// The source rectangle is clamped to the bitmap. For example, srcX 90 with width
				// 20 on a 100-pixel-wide bitmap draws 10 pixels.
				if (srcX < 0) {
					srcX = 0;
				}
				if (srcY < 0) {
					srcY = 0;
				}
				if ((width + srcX) > bitmaps[part[0]].getWidth()) {
					width = bitmaps[part[0]].getWidth() - srcX;
				}
				
				if (height + srcY > bitmaps[part[0]].getHeight()) {
					height = bitmaps[part[0]].getHeight() - srcY;
				}
				
				g.drawRegion(bitmaps[part[0]],srcX, srcY, width, height,flip, xx, yy, 20);
				// In debug mode the boxes are drawn after each part, so they stay on top.
				if (Logger.debug) {
					drawBoxes(g);
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 绘画角色并帧更新
	 * @param g 画笔
	 * @param newPosX X坐标
	 * @param newPosY Y坐标
	 */
	public void drawAt(Graphics g, int newPosX, int newPosY) {
		updateFrame(newPosX, newPosY);
		draw(g);
	}

	public void draw(Graphics g, int newPosX, int newPosY) {
		drawAt(g, newPosX, newPosY);
	}

	/**
	 * 绘画边框
	 * @param g 画笔
	 */
	public void drawBoxes(Graphics g) {
		g.setColor(0xff00);
		g.drawRect(boxX, boxY, boxW, boxH);
		g.setColor(0xff0000);
		g.drawRect(hurtX, hurtY, hurtW, hurtH);

		g.setColor(0xff0000);
		g.drawRect(posX,posY,1,1);
	}

	/**
	 * 判断当前动作是否已播放到最后一帧
	 * @return true 是	false 否
	 */
	public boolean isFinished() {
		// Uses the same test as updateFrame, so it reports true from the tick the last index is
		// reached, one tick before finished is set.
		return frame >> shift < clips[direction * 4 + action].count - 1 ? false
				: true;
	}
}
