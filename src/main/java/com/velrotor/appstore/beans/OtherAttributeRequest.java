/*
 * A serializable bean for a product's extra attributes. It is keyed by a record key and a product
 * code and holds eight generic slots: one Double, one Float, three Integers and three Strings.
 * Every slot is boxed and set independently, so an unset slot reads back as null.
 */
package com.velrotor.appstore.beans;

import java.io.Serializable;

public class OtherAttributeRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 记录key
	 */
	private Integer key;
	
	/**
	 * 产品code
	 */
	private String productCode;
	
	/**
	 * The generic slots hold no meaning of their own here; the caller that fills them decides what
	 * each slot holds, and readers must use the same assignment.
	 */
	private Double varDouble;
	
	private Float varFloat;
	
	private Integer varIntOne;

	private Integer varIntThree;

	private Integer varIntTwo;

	private String varStrOne;

	private String varStrThree;

	private String varStrTwo;

	public Integer getKey() {
		return key;
	}

	public String getProductCode() {
		return productCode;
	}

	public Double getVarDouble() {
		return varDouble;
	}

	public Float getVarFloat() {
		return varFloat;
	}

	public Integer getVarIntOne() {
		return varIntOne;
	}

	public Integer getVarIntThree() {
		return varIntThree;
	}

	public Integer getVarIntTwo() {
		return varIntTwo;
	}

	public String getVarStrOne() {
		return varStrOne;
	}

	public String getVarStrThree() {
		return varStrThree;
	}

	public String getVarStrTwo() {
		return varStrTwo;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setVarDouble(Double varDouble) {
		this.varDouble = varDouble;
	}

	public void setVarFloat(Float varFloat) {
		this.varFloat = varFloat;
	}

	public void setVarIntOne(Integer varIntOne) {
		this.varIntOne = varIntOne;
	}

	public void setVarIntThree(Integer varIntThree) {
		this.varIntThree = varIntThree;
	}

	public void setVarIntTwo(Integer varIntTwo) {
		this.varIntTwo = varIntTwo;
	}

	public void setVarStrOne(String varStrOne) {
		this.varStrOne = varStrOne;
	}

	public void setVarStrThree(String varStrThree) {
		this.varStrThree = varStrThree;
	}

	public void setVarStrTwo(String varStrTwo) {
		this.varStrTwo = varStrTwo;
	}
}
