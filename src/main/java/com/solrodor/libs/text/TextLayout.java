/*
 * Serializable holder for a text layout's title, label, line and column counts, font size,
 * spacing, padding, margin and a timestamp. Each field has a plain getter and setter with no
 * checks, so unset numbers read as zero and unset strings as null.
 */
package com.solrodor.libs.text;

import java.io.Serializable;

public class TextLayout implements Serializable {
	/**
	 * Fixed so that the serialized form does not depend on a computed value; leave it unchanged
	 * unless the fields change in a way that breaks compatibility.
	 */
	private static final long serialVersionUID = 3800737478616389410L;

	private String title;
	private String label;
	private int lineCount;
	private int columns;

	private float fontSize;
	private float spacing;
	private float padding;
	private float margin;

	private long timestamp;

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(final int lineCount) {
		this.lineCount = lineCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getPadding() {
		return padding;
	}

	public void setPadding(float padding) {
		this.padding = padding;
	}

	public float getMargin() {
		return margin;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public int getColumns() {
		return this.columns;
	}

	public void setColumns(final int columns) {
		this.columns = columns;
	}
}
