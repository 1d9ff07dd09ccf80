/*
 * Wraps a set of IPTV server endpoints on behalf of one set-top box account. Each call appends a
 * fixed endpoint path to baseUrl and packs accountStb plus call-specific form fields into
 * name-value pairs. It hands both to the shared HttpManager's executePost and returns the reply
 * string unparsed. The account and baseUrl fields are the shared state, set through the
 * two-argument constructor or the setters. Every method except querySysTime returns null without
 * contacting the server while either field is blank, so both must be set before use. Apart from
 * that, the calls are independent and need no particular order.
 */
package com.velrotor.appstore;

import com.velrotor.appstore.beans.InternalRequest;
import com.velrotor.appstore.beans.OtherAttributeRequest;
import com.velrotor.appstore.common.HttpManager;
import com.velrotor.appstore.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通过 HTTP POST 访问 IPTV 服务端接口
 */
public class ContextService implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Sent as the accountStb field on every request except querySysTime, and checked for blankness
	 * before each of those requests.
	 */
	private String account;
	/**
	 * Endpoint paths all begin with a slash and are appended directly, so a baseUrl of B yields
	 * B/iptv/rank/query.py; a trailing slash on B would give a doubled slash.
	 */
	private String baseUrl;
	/**
	 * Fetched once when the object is created, so every call made through this instance goes
	 * through the same manager.
	 */
	private HttpManager httpManager = HttpManager.getInstance();
	
	/**
	 * Leaves account and baseUrl null, so each guarded method returns null until both setters have
	 * been called.
	 */
	public ContextService() {
	}
	
	/**
	 * 
	 * @param baseUrl 服务器访问路径
	 * @param account 用户唯一标识，盒子账号
	 */
	public ContextService(String baseUrl, String account) {
		// Nothing is validated here; blank values are caught only later, by the guard at the top
		// of each request method.
		this.baseUrl = baseUrl;
		this.account = account;
	}
	
	/**
	 * 交叉推荐查询
	 * @param productCode 产品代码
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String crossQuery(String productCode) {
		// StringUtils.isBlank is applied to both fields, so null, empty or whitespace-only values
		// all short-circuit to null before any URL or parameter list is built.
		if(StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		// A fresh buffer and parameter list are built per call, so concurrent calls on one
		// instance share nothing but the two fields and the manager.
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/rank/crossquery.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		// productCode itself is not checked; a null or blank code is passed through unchanged as
		// the field value.
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	/**
	 *     交叉推荐保存或更新
	 * @param fromProductCode 原产品
	 * @param level 优先级
	 * @param toProductCode 目标产品
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String crossSaveOrUpdate(String fromProductCode, Integer level,
			String toProductCode) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		// Uses a different path from rankQuery's sibling endpoints under /iptv/rank, so each path
		// string must match the server exactly as written.
		url.append(baseUrl).append("/iptv/rank/crossSavaOrUpdate.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", fromProductCode));
		// level must be non-null because toString is called on it after the guard has passed; a
		// level of 3 is sent as the text 3.
		nameValuePairs.add(new BasicNameValuePair("levels", level.toString()));
		// The target product travels under the form key crossCodePoints, not under a name matching
		// the Java parameter.
		nameValuePairs.add(new BasicNameValuePair("crossCodePoints", toProductCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	

	/**
	 * 获取用户唯一标识，盒子账号
	 * @return
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 获取服务器访问路径
	 * @return
	 */
	public String getBaseUrl() {
		return baseUrl;
	}
	
	/**
	 * 内页推荐结果查询
	 * @param internalRequest 
	 * @return 服务器响应，请求为空或账号、服务器路径为空时返回 null
	 */
	public String internalQuery(InternalRequest internalRequest) {
		// The null check on internalRequest sits first in the chain, so its getters below are
		// reached only with a real object and a non-blank account and baseUrl.
		if (internalRequest == null || StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/internal/query.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		// The six string getters are sent as they are, with no blank check, so any of them may
		// arrive empty at the server.
		nameValuePairs.add(new BasicNameValuePair("coordinate", internalRequest.getCoordinate()));
		nameValuePairs.add(new BasicNameValuePair("geography", internalRequest.getGeography()));
		nameValuePairs.add(new BasicNameValuePair("imagePath", internalRequest.getImagePath()));
		nameValuePairs.add(new BasicNameValuePair("productCode", internalRequest.getProductCode()));
		nameValuePairs.add(new BasicNameValuePair("propsCodesNums", internalRequest.getPropsCodesNums()));
		nameValuePairs.add(new BasicNameValuePair("textPath", internalRequest.getTextPath()));
		// Only exchange is converted with toString, so it must be non-null, unlike the string
		// fields above.
		nameValuePairs.add(new BasicNameValuePair("exchange", internalRequest.getExchange().toString()));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	/**
	 * 内页推荐结果的保存与更新
	 * @param internalRequest 
	 * @return 服务器响应，请求为空或账号、服务器路径为空时返回 null
	 */
	public String internalSave(InternalRequest internalRequest) {
		// Returns null under the same conditions as internalQuery.
		if (internalRequest == null || StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/internal/saveOrUpdate.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// This list repeats internalQuery's field for field; only the endpoint path differs, so an
		// added or renamed field must be changed in both methods.
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("coordinate", internalRequest.getCoordinate()));
		nameValuePairs.add(new BasicNameValuePair("geography", internalRequest.getGeography()));
		nameValuePairs.add(new BasicNameValuePair("imagePath", internalRequest.getImagePath()));
		nameValuePairs.add(new BasicNameValuePair("productCode", internalRequest.getProductCode()));
		nameValuePairs.add(new BasicNameValuePair("propsCodesNums", internalRequest.getPropsCodesNums()));
		nameValuePairs.add(new BasicNameValuePair("textPath", internalRequest.getTextPath()));
		nameValuePairs.add(new BasicNameValuePair("exchange", internalRequest.getExchange().toString()));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	
	/**
	 * 获取抽奖产品
	 * @param productCode 
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String lotteryQuery(String productCode) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		// Uses the same two-field body as rankQuery and propsQuery; only the endpoint path selects
		// the lottery data.
		url.append(baseUrl).append("/iptv/lottery/query.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	/**
	 * 查询用户顶踩
	 * @param productCode 产品代码
	 * @param modeType  顶踩类型
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String moderankQuery(String productCode, Integer modeType) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/moderank/query.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		// modeType must be non-null for toString; a value of 1 is sent as the text 1 under the key
		// spelled exactly as written here.
		nameValuePairs.add(new BasicNameValuePair("modeTpye", modeType.toString()));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	/**
	 * 	对某产品顶踩
	 * @param productCode 产品代码
	 * @param modeType 顶踩类型
	 * @param rankPoints 顶踩分数
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String moderankSaveOrUpdate(String productCode, Integer modeType,
			Integer rankPoints) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/moderank/saveOrUpdate.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		// The mode key must match moderankQuery's spelling, since both methods address the same
		// moderank resource.
		nameValuePairs.add(new BasicNameValuePair("modeTpye", modeType.toString()));
		// rankPoints must be non-null as well, so both Integer parameters are required even though
		// the guard above does not check them.
		nameValuePairs.add(new BasicNameValuePair("rankPoints", rankPoints.toString()));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	
	
	/**
	 * 获取其他字段详情
	 * @param otherAttributeRequest
	 * @return 服务器响应，请求为空或账号、服务器路径为空时返回 null
	 */
	public String otherQuery(OtherAttributeRequest otherAttributeRequest) {
		// The request object is checked for null first, so the many getters below run only on a
		// real object.
		if (otherAttributeRequest == null || StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/aidother/query.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", otherAttributeRequest.getProductCode()));
		// The four string attributes may be null or blank and are passed through unchanged; they
		// are added in the order One, Three, Two.
		nameValuePairs.add(new BasicNameValuePair("varStrOne", otherAttributeRequest.getVarStrOne()));
		nameValuePairs.add(new BasicNameValuePair("varStrThree", otherAttributeRequest.getVarStrThree()));
		nameValuePairs.add(new BasicNameValuePair("varStrTwo", otherAttributeRequest.getVarStrTwo()));
		// From here on, each value is converted with toString, so key and all six numeric
		// attributes must be non-null or the call fails before any request is sent.
		nameValuePairs.add(new BasicNameValuePair("key", otherAttributeRequest.getKey().toString()));
		// Double and Float use Java's own text form, so 2.5 is sent as 2.5 and a whole value such
		// as 2 becomes 2.0.
		nameValuePairs.add(new BasicNameValuePair("varDouble", otherAttributeRequest.getVarDouble().toString()));
		nameValuePairs.add(new BasicNameValuePair("varFloat", otherAttributeRequest.getVarFloat().toString()));
		nameValuePairs.add(new BasicNameValuePair("varIntOne", otherAttributeRequest.getVarIntOne().toString()));
		nameValuePairs.add(new BasicNameValuePair("varIntThree", otherAttributeRequest.getVarIntThree().toString()));
		nameValuePairs.add(new BasicNameValuePair("varIntTwo", otherAttributeRequest.getVarIntTwo().toString()));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	
	/**
	 * 保存或者更新其他字段
	 * @param otherAttributeRequest
	 * @return 服务器响应，请求为空或账号、服务器路径为空时返回 null
	 */
	public String otherSave(OtherAttributeRequest otherAttributeRequest) {
		// Returns null under the same conditions as otherQuery.
		if (otherAttributeRequest == null || StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/aidother/saveOrUpdate.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Mirrors otherQuery's field list exactly; only the path differs, so the two lists must be
		// kept in step.
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", otherAttributeRequest.getProductCode()));
		nameValuePairs.add(new BasicNameValuePair("varStrOne", otherAttributeRequest.getVarStrOne()));
		nameValuePairs.add(new BasicNameValuePair("varStrThree", otherAttributeRequest.getVarStrThree()));
		nameValuePairs.add(new BasicNameValuePair("varStrTwo", otherAttributeRequest.getVarStrTwo()));
		nameValuePairs.add(new BasicNameValuePair("key", otherAttributeRequest.getKey().toString()));
		nameValuePairs.add(new BasicNameValuePair("varDouble", otherAttributeRequest.getVarDouble().toString()));
		nameValuePairs.add(new BasicNameValuePair("varFloat", otherAttributeRequest.getVarFloat().toString()));
		nameValuePairs.add(new BasicNameValuePair("varIntOne", otherAttributeRequest.getVarIntOne().toString()));
		nameValuePairs.add(new BasicNameValuePair("varIntThree", otherAttributeRequest.getVarIntThree().toString()));
		nameValuePairs.add(new BasicNameValuePair("varIntTwo", otherAttributeRequest.getVarIntTwo().toString()));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	

	/**
	 * 道具下单
	 * @param productCode 产品代码
	 * @param propsCode 道具代码
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String propsOrder(String productCode,String propsCode) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		// Ordering, querying and updating props share the /iptv/order prefix and differ only in
		// the last path segment.
		url.append(baseUrl).append("/iptv/order/order.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		// propsCode is sent as is, and like productCode it is not checked for blankness.
		nameValuePairs.add(new BasicNameValuePair("propsCode", propsCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	

	/**
	 * 查询道具
	 * @param productCode 产品代码
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String propsQuery(String productCode) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/order/query.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		// Only account and product are sent, so the server decides which props belong to this
		// pair.
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	
	/**
	 * 更新道具
	 * @param productCode 产品代码
	 * @param propsCodeNum 道具标识及数量
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String propsUpdate(String productCode, String propsCodeNum) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/order/update.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		// propsCodeNum is passed through as one opaque string; any structure inside it is left to
		// the caller and the server.
		nameValuePairs.add(new BasicNameValuePair("propsCodeNum", propsCodeNum));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	
	
	
	/**
	 * 获取系统时间
	 * @return 服务器响应
	 */
	public String querySysTime() {
		// Has no account or baseUrl guard, so unlike every other method it goes ahead with the
		// request even when no account has been set.
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/systime/query.py");
		// Passes null instead of a parameter list, so no form fields, not even accountStb, are
		// built for this request.
		return httpManager.executePost(url.toString(), null);
	}


	/**
	 * 查询排行榜
	 * @param productCode 产品代码
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String rankQuery(String productCode) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		// Reads the ranking for one product; rankSaveOrUpdate below writes to it through a sibling
		// path under /iptv/rank.
		url.append(baseUrl).append("/iptv/rank/query.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	/**
	 * 排行榜保存或更新
	 * @param productCode 产品代码
	 * @param rankPoints 排行分数
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String rankSaveOrUpdate(String productCode, Integer rankPoints) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		// rankPoints must be non-null; a score of 120 is sent as the text 120 under rankPoints.
		url.append(baseUrl).append("/iptv/rank/rankSaveOrUpdate.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		nameValuePairs.add(new BasicNameValuePair("rankPoints", rankPoints.toString()));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	

	/**
	 * 设置用户唯一标识，盒子账号
	 * @param account 盒子账号,也可以通过构造函数设置 
	 */
	public void setAccount(String account) {
		// Takes effect on the next call, since every method reads the field through getAccount at
		// call time.
		this.account = account;
	}

	/**
	 * 设置服务器访问路径
	 * @param baseUrl 访问服务器路径,也可以通过构造函数设置
	 */
	public void setBaseUrl(String baseUrl) {
		// Takes effect on the next call, since each method reads baseUrl afresh when building its
		// URL.
		this.baseUrl = baseUrl;
	}

	/**
	 * 查询验证码
	 * @param productCode 产品代码
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String verifyQuery(String productCode) {
		// Sends the same two fields as verifySave; the path alone separates reading the
		// verification code from saving it.
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		url.append(baseUrl).append("/iptv/verify/query.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}
	
	/**
	 * 保存或更新验证码
	 * @param productCode 产品代码
	 * @return 服务器响应，账号或服务器路径为空时返回 null
	 */
	public String verifySave(String productCode) {
		if (StringUtils.isBlank(getAccount()) || StringUtils.isBlank(baseUrl)) {
			return null;
		}
		StringBuffer url = new StringBuffer();
		// Unlike the other save methods, this one sends no value beyond account and product, so
		// any content to be stored comes from the server side.
		url.append(baseUrl).append("/iptv/verify/saveOrUpdate.py");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accountStb", getAccount()));
		nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
		return httpManager.executePost(url.toString(), nameValuePairs);
	}

}
