package com.solririo.cqp.pojo;

/**
 * 注册
 * mobile string 电话
 * error string 错误信息
 * passportId int 会员编号
 * custId int 用户编号
 */
public class RegisterData {

	public String error;
	public String msg;
	public Data data;

	/**
	 * custId and passportId are primitive ints, so an unset value reads as 0.
	 */
	public class Data {
		public String apptoken;
		public int custId;
		public String mobile;
		public int passportId;
	}
}
