package com.taobao.mtop.components.comp.taoke;

/**
 * Parsed result of one taobao.taobaoke.items.convert call. All data fields are strings copied from
 * the JSON. result starts true, so every failure path must set it to false.
 */
public class TaoKeResponse {
	/**
	 * 错误码
	 */
	public String errCode;
	/**
	 * 错误信息
	 */
	public String errMsg;
	/**
	 * 具体错误码
	 */
	public String subErrCode;
	/**
	 * 具体错误信息
	 */
	public String subErrMsg;
	/**
	 * 淘客推广链接
	 */
	public String click_url;
	/**
	 * 佣金
	 */
	public String commission;
	/**
	 * 佣金比率
	 */
	public String commission_rate;

	/**
	 * 佣金件数
	 */
	public String commission_num;

	/**
	 * 佣金总数
	 */
	public String commission_volume;
	/**
	 * 图片的url地址
	 */
	public String pic_url;

	/**
	 * 卖家信用等级
	 */
	public String seller_credit_score;

	/**
	 * 店铺推广链接
	 */
	public String shop_click_url;

	/**
	 * 商品标题
	 */
	public String title;

	/**
	 * 商品数字id
	 */
	public String num_iid;

	/**
	 * 商品价格
	 */
	public String price;

	/**
	 * 卖家昵称
	 */
	public String nick;

	/**
	 * 销量
	 */
	public String volume;

	/**
	 * 商品所在地
	 */
	public String item_location;

	/**
	 * 请求是否成功
	 */
	public boolean result=true;
}
