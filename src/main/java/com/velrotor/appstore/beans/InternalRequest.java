/*
 * A serializable bean that carries an internal request: a product code plus six optional values.
 * Each value is read and written through a plain getter and setter with no checks, so any of them
 * may be null.
 */
package com.velrotor.appstore.beans;

import java.io.Serializable;

public class InternalRequest implements Serializable{

	/**
	 * Java serialization compares this id when reading a stored object back, so it must be bumped
	 * whenever the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 产品code
	 */
	private String productCode;
	
	private String geography;
	
	private String imagePath;
	
	private String textPath;
	
	private String coordinate;
	
	/**
	 * Boxed rather than primitive, so an unset exchange reads back as null, not 0.
	 */
	private Integer exchange;
	
	private String propsCodesNums;

	public String getCoordinate() {
		return coordinate;
	}

	public Integer getExchange() {
		return exchange;
	}

	public String getGeography() {
		return geography;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getPropsCodesNums() {
		return propsCodesNums;
	}

	public String getTextPath() {
		return textPath;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public void setExchange(Integer exchange) {
		this.exchange = exchange;
	}

	public void setGeography(String geography) {
		this.geography = geography;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setPropsCodesNums(String propsCodesNums) {
		this.propsCodesNums = propsCodesNums;
	}

	public void setTextPath(String textPath) {
		this.textPath = textPath;
	}
	
}
