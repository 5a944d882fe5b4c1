/*
 * Pairs an image file path with a checked flag, serializable through standard Java serialization.
 */
package com.welralio.Model;

import java.io.Serializable;

/**
 * 图片数据类
 *
 */
public class ImageItem implements Serializable{
	public String path;
	public boolean isChecked = false;
	public ImageItem(String path, boolean isChecked) {
		super();
		this.path = path;
		this.isChecked = isChecked;
	}
	
}
