/*
 * Holds the user-center settings that the framework's config service fills from resources, and
 * turns them into endpoint addresses and platform lookup tables. getInstance() creates one shared
 * instance on first use, registers ConfigFrameworkService with FrameworkServiceManage if it is not
 * there yet, and passes the instance to initConfig. The overridden Config hooks split the work:
 * init() creates the three maps, and afterInit() parses the configured "Name#class" arrays into
 * them. Most URL getters join one of three base addresses (passport, pay center, data center) to a
 * relative path field on every call. Because of that, replacing a base through a setter changes
 * what every later getter call returns.
 */
package com.pelnera.uc.core;

import com.lohanry.android.framework.annotation.ConfigFromResources;
import com.lohanry.android.framework.cofig.Config;
import com.lohanry.android.framework.cofig.ConfigFrameworkService;
import com.lohanry.android.framework.service.FrameworkService;
import com.lohanry.android.framework.service.FrameworkServiceManage;
import com.lohanry.android.framework.service.ServiceManage;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.selfplatform.GuestPlatformLoginPolicyImp;
import com.pelnera.uc.selfplatform.GuestPlatformPolicyImp;
import com.pelnera.uc.selfplatform.PelneraPlatformLoginPolicyImp;
import com.pelnera.uc.selfplatform.PelneraPlatformPolicyImp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * (请参考FrameWork Config 的用法)
 * 	此处主要载入游戏生效的配置信息<br>
 * 
 * 1、第三方 <br>
 * 2、服务器地址配置 <br>
 * 
 *
 */
public class PelneraUserCenterConfig extends Config
{
	/**
	 * Used as the logger tag by the platform parsing methods. It is public and not final, so other
	 * code can reassign it.
	 */
	public static String TAG = PelneraUserCenterConfig.class.getSimpleName();
	
	//所支持的第三方
	@ConfigFromResources(type = String[].class, valueType = "array")
	private String[] COM_PELNERA_UC_THIRD_PLATFORMS = {};
	//所支持的登陆第三方
	@ConfigFromResources(type = String[].class, valueType = "array")
	private String[] COM_PELNERA_UC_THIRD_PLATFORMS_LOGIN = {};
	//所支持的支付第三方
	@ConfigFromResources(type = String[].class, valueType = "array")
	private String[] COM_PELNERA_UC_THIRD_PLATFORMS_PAY= {};
	
	//Google支付最大重试次数
	@ConfigFromResources(type = Integer.class, valueType = "integer")
	private int COM_PELNERA_UC_GOOGLE_PAY_MAX_TRY_TIMES= 1;
	
	//服务器相关的配置
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT = "";
	/**
	 * Pay-center base address. getHttpPayCenterUrl puts it in front of every pay path field and
	 * adds no separator, so the resource values must carry any slash themselves.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER = "";
	/**
	 * Data-center base address, joined by getHttpDBCenterUrl. The push-data path is the only field
	 * routed through it here.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_DATA_CENTER = "";
	/**
	 * Returned whole by getHttpImgVerifyUrl with no base joined, so this value must be a complete
	 * address rather than a relative path.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_IMG_VERIFY = "";
	/**
	 * Relative path joined to the passport base. While it stays at the empty default,
	 * getHTTP_PELNERA_PASSPORT_LOGIN returns only the base address.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_LOGIN = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_FACEBOOK_PASSPORT_LOGIN = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_GUEST_PASSPORT_LOGIN = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_GOOGLE_PASSPORT_LOGIN = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_TWITTER_PASSPORT_LOGIN = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_REG = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_IS_ACTIVATION = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_RESEND_REG_VERIFY_EMAIL = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_SEND_NEW_PASSWORD = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_THIRD_PASSPORT_IS_BIND_EMAIL = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_THIRD_PASSPORT_BIND_EMAIL = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_UPDATE_PASSWORD = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_ACCOUNT_INFO = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_GUEST_BIND_EMAIL = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_GUEST_IS_BIND_EMAIL = "";
	//用户协议
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_USER_AGREEMENT = "";
	//刷新token
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_REFRESH_TOKEN = "";
	
	//paycenter接口：
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_CREATE_ORDER = "";
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_CHECK_MARK = "";
	
	//datacenter接口
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_DATA_CENTER_PUSH_DATA = "";
	/**
	 * Returned as is by getCOM_PELNERA_UC_HTTP_TRACKING_DATA, without the data-center base in
	 * front, unlike the push-data path above.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_TRACKING_DATA = "";
	/**
	 * Read from resources like the address fields, but its getter returns it unchanged with
	 * nothing joined.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_DATA_CENTER_SECRET_KEY = "";

	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_USER_AGREEMENT = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_SDK_NOTICE = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_MESSAGE = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_REGISTER = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_REGISTER = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_AUTO_LOGIN = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_UPPW = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_UPPW = "";

	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_GUEST_LOGIN = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_ACCOUNT_INFO = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_PHONE = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_EMAIL = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_IS_BIND_EMAIL = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_REG_EMAIL = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_CN_ID_CRAD = "";
	
	/**账号删除相关**/
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_DELETE_TIME_CHECK = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_SEND_DELETE_VERIFY_EMAIL = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_DELETE_MAIL = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_MAIL = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_VERIFY = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PASSPORT_DELETE_CANCEL = "";
	
	/**
	 * This and the pay fields that follow are relative paths. Each is joined to
	 * COM_PELNERA_UC_HTTP_PAY_CENTER by its own getter.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_MARK = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_ALIPAY = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_WEIXIN = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_ALIQRPAY = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_WEIQRXIN = "";
	
	@ConfigFromResources
	private String COM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_STATE = "";
	
	//微信支付
	@ConfigFromResources
	public String COM_PELNERA_UC_PAY_CENTER_WEIXIN_APP_ID = "";
	
	/**
	 * Public and without a getter in this class, so other code reads it directly. It is filled the
	 * same way as the private fields.
	 */
	@ConfigFromResources
	public String COM_PELNERA_UC_PAY_CENTER_WEIXIN_PARTNER_ID = "";
	
	/**
	 * Returned unchanged by getCOM_PELNERA_UC_PAY_CENTER_QQ, with no base address joined.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_PAY_CENTER_QQ = "";
	
	//pp游戏
	@ConfigFromResources
	private String COM_PELNERA_UC_PPGAME_INFO = "";

	/**
	 * Joined to the passport base, not the pay or data base, by
	 * getCOM_PELNERA_UC_BIND_PPGAME_OPENID.
	 */
	@ConfigFromResources
	private String COM_PELNERA_UC_BIND_PPGAME_OPENID = "";
	
	//心跳接口
	@ConfigFromResources
	public String COM_PELNERA_UC_HEARTREPORT = "";
	
	/**
	 * Has the same effect as setPassportUrl. Every passport getter called afterwards uses the new
	 * base, because the join happens per call.
	 */
	public void setHttpPassPortUrl(String httpPassPortUrl)
	{
		this.COM_PELNERA_UC_HTTP_PASSPORT = httpPassPortUrl;
	}
	
	/**
	 * Same effect as setPayCenterUrl: every later pay-center getter picks up the new base.
	 */
	public void setHttpPayUrl(String httpPayUrl)
	{
		this.COM_PELNERA_UC_HTTP_PAY_CENTER = httpPayUrl;
	}

	/**
	 * Same effect as setDBCenterUrl: it replaces the base that getHttpDBCenterUrl prepends.
	 */
	public void setHttpDataUrl(String httpDataUrl)
	{
		this.COM_PELNERA_UC_HTTP_DATA_CENTER = httpDataUrl;
	}
	
	/**
	 * Replaces the whole image-verify address, because that getter joins no base.
	 */
	public void setHttpImgVerifyUrl(String httpImgVerifyUrl)
	{
		this.COM_PELNERA_UC_HTTP_IMG_VERIFY = httpImgVerifyUrl;
	}
	/**
	 * Null until the first getInstance() call, and never reset afterwards.
	 */
	private static PelneraUserCenterConfig mPelneraUserCenterConfig;
	public static PelneraUserCenterConfig getInstance()
	{
		if (mPelneraUserCenterConfig == null)
		{
			// The instance is stored before initConfig runs. A nested getInstance() call made
			// during initialization therefore gets this same, partly filled object instead of
			// creating a second one.
			mPelneraUserCenterConfig = new PelneraUserCenterConfig();
	
			ConfigFrameworkService lFrameworkService = (ConfigFrameworkService) FrameworkServiceManage.getService(ConfigFrameworkService.class);
			// The config service may not be registered yet. In that case a factory is registered,
			// and the lookup is repeated so that lFrameworkService is not null at initConfig.
			if (lFrameworkService == null)
			{
				FrameworkServiceManage.addService(
						ConfigFrameworkService.class.getName(),
						new ServiceManage.ServiceManageRegister()
						{
							@Override
							public FrameworkService register()
							{
								return new ConfigFrameworkService();
							}
						});
	
				lFrameworkService = (ConfigFrameworkService) FrameworkServiceManage
						.getService(ConfigFrameworkService.class);
			}
	
			// Any exception thrown from here leaves mPelneraUserCenterConfig already set. Later
			// calls then return that object without trying initialization again.
			lFrameworkService.initConfig(mPelneraUserCenterConfig);
		}
	
		return mPelneraUserCenterConfig;
	}
	
	//sdk与服务器接口
	/**
	 * 获取是否激活邮箱帐号的http地址
	 * 
	 * @return
	 */
	public String getHTTP_PELNERA_PASSPORT_IS_ACTIVATION()
	{
		// Uses getHttpPassportUrl like most passport getters, so the result is the passport base
		// followed by this path.
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_IS_ACTIVATION);
	}
	/**
	 * Plain string concatenation with no slash handling. A base of "h/" and a path of "login" give
	 * "h/login", while a base of "h" gives "hlogin". A null base turns into the text "null" in
	 * front of the path, by Java's concatenation rule.
	 */
	public String getHttpPassportUrl(String urlStr)
	{
		return COM_PELNERA_UC_HTTP_PASSPORT + urlStr;
	}

	/**
	 * 获取登录的http地址
	 * 
	 * @return
	 */
	public String getHTTP_PELNERA_PASSPORT_LOGIN()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_LOGIN);
	}
	
	/**
	 * 重新发送激活邮箱帐号的http地址
	 * 
	 * @return
	 */
	public String getHTTP_PELNERA_PASSPORT_RESEND_REG_VERIFY_EMAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_RESEND_REG_VERIFY_EMAIL);
	}

	/**
	 * 获取注册的http地址
	 * 
	 * @return
	 */
	public String getHttpPelneraPassportReg()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_REG);
	}

	/**
	 * 获取FB登录的帐号http地址
	 * 
	 * @return
	 */
	public String getHttpFacebookPassportLogin()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_FACEBOOK_PASSPORT_LOGIN);
	}

	/**
	 * 获取Google登录的帐号http地址
	 * 
	 * @return
	 */
	public String getHttpGooglePassportLogin()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_GOOGLE_PASSPORT_LOGIN);
	}

	/**
	 * 获取twitter登录的帐号http地址
	 * 
	 * @return
	 */
	public String getHttpTwitterPassportLogin()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_TWITTER_PASSPORT_LOGIN);
	}
	/**
	 * 获取用户协议的http地址
	 *
	 * @return
	 */
	public String getHTTP_PASSPORT_USER_AGREEMENT()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_USER_AGREEMENT);
	}
	/**
	 * 获取Google支付最大尝试次数
	 * 
	 * @return
	 */
	public int getGOOGLE_PAY_MAX_TRY_TIMES()
	{
		// Returns the configured count, or 1 if the resource never overwrote the field default.
		return COM_PELNERA_UC_GOOGLE_PAY_MAX_TRY_TIMES;
	}

	/**
	 * 获取游客登录的http地址
	 * 
	 * @return
	 */
	public String getHTTP_GUEST_PASSPORT_LOGIN()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_GUEST_PASSPORT_LOGIN);
	}

	/**
	 * 获取新密码发送到邮箱的http地址
	 * 
	 * @return
	 */
	public String getHTTP_PELNERA_PASSPORT_SEND_NEW_PASSWORD()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_SEND_NEW_PASSWORD);
	}

	/**
	 * 获取检测第三方账号是否绑定邮箱的http地址
	 * 
	 * @return
	 */
	public String getHTTP_THIRD_PASSPORT_IS_BIND_EMAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_THIRD_PASSPORT_IS_BIND_EMAIL);
	}

	/**
	 * 获取绑定第三方账号邮箱的http地址
	 * 
	 * @return
	 */
	public String getHTTP_THIRD_PASSPORT_BIND_EMAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_THIRD_PASSPORT_BIND_EMAIL);
	}

	/**
	 * 获取修改密码的http地址
	 * 
	 * @return
	 */
	public String getHTTP_PELNERA_PASSPORT_UPDATE_PASSWORD()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_UPDATE_PASSWORD);
	}

	/**
	 * 获取个人信息的http地址
	 * 
	 * @return
	 */
	public String getHTTP_PELNERA_PASSPORT_ACCOUNT_INFO()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_ACCOUNT_INFO);
	}
	/**
	 * 获取游客绑定邮箱与密码http地址
	 * @return
	 */
	public String getHTTP_PASSPORT_GUEST_BIND_EMAIL(){
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_GUEST_BIND_EMAIL);
	}
	
	/**
	 * 获取检测游客是否绑定邮箱的http地址
	 * @return 
	 */
	public String getHTTP_PASSPORT_GUEST_IS_BIND_EMAIL(){
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_GUEST_IS_BIND_EMAIL);
	}
	/**
	 * 获取换取Token地址
	 * @return
	 */
	public String getHTTP_PASSPORT_REFRESH_TOKEN(){
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_REFRESH_TOKEN);
	}
	
	/**
	 * 获取创建订单的http地址
	 * @return
	 */
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_CREATE_ORDER()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_CREATE_ORDER);
	}

	/**
	 * 获取心跳地址
	 *
	 * @return
	 */
	public String getCOM_PELNERA_UC_HEARTREPORT()
	{
		// Returns the field unchanged, so the heartbeat value must be a full address rather than a
		// path under the passport base.
		return COM_PELNERA_UC_HEARTREPORT;
	}
	/**
	 * 拼接支付中心的http地址
	 * 
	 * @return
	 */
	public String getHttpPayCenterUrl(String urlStr)
	{
		// Same joining rule as getHttpPassportUrl, applied to the pay-center base. Setting the
		// base through setHttpPayUrl or setPayCenterUrl changes every pay getter result at once.
		return COM_PELNERA_UC_HTTP_PAY_CENTER + urlStr;
	}

	/**
	 * 获取订单查询的http地址
	 * 
	 * @return
	 */
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_CHECK_MARK()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_CHECK_MARK);
	}
	
	/**
	 * 获取上传数据的http地址
	 * 
	 * @return
	 */
	public String getCOM_PELNERA_UC_HTTP_DATA_CENTER_PUSH_DATA()
	{
		return getHttpDBCenterUrl(COM_PELNERA_UC_HTTP_DATA_CENTER_PUSH_DATA);
	}
	
	/**
	 * Same joining rule as the other two bases, but using the data-center base.
	 */
	public String getHttpDBCenterUrl(String urlStr)
	{
		return COM_PELNERA_UC_HTTP_DATA_CENTER + urlStr;
	}
	/**
	 * 获取验证码的http地址
	 * 
	 * @return
	 */
	public String getHttpImgVerifyUrl()
	{
		// No base is joined, unlike the passport, pay and data getters.
		return COM_PELNERA_UC_HTTP_IMG_VERIFY;
	}

	/**
	 * 获取用户使用协议的http地址
	 * 
	 * @return
	 */
	public String getHTTP_PASSPORT_CN_USER_AGREEMENT()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_USER_AGREEMENT);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_SDK_NOTICE()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_SDK_NOTICE);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_MESSAGE()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_MESSAGE);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_REGISTER()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_REGISTER);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_REGISTER()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_REGISTER);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_AUTO_LOGIN()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_AUTO_LOGIN);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_UPPW()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_UPPW);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_UPPW()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_UPPW);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_ID_CRAD()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_ID_CRAD);
	}

	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_GUEST_LOGIN()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_GUEST_LOGIN);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_ACCOUNT_INFO()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_ACCOUNT_INFO);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_PHONE()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_PHONE);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_EMAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_EMAIL);
	}

	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_IS_BIND_EMAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_IS_BIND_EMAIL);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_REG_EMAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_REG_EMAIL);
	}
	
	public String getCOM_PELNERA_UC_PPGAME_INFO()
	{
		// Goes through the passport base, so it changes with setPassportUrl or setHttpPassPortUrl.
		return getHttpPassportUrl(COM_PELNERA_UC_PPGAME_INFO);
	}
	
	public String getCOM_PELNERA_UC_BIND_PPGAME_OPENID()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_BIND_PPGAME_OPENID);
	}
	
	/**账号删除相关**/
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_DELETE_TIME_CHECK()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_DELETE_TIME_CHECK);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_SEND_DELETE_VERIFY_EMAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_SEND_DELETE_VERIFY_EMAIL);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_DELETE_CANCEL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_DELETE_CANCEL);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_VERIFY()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_VERIFY);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_MAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_MAIL);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PASSPORT_DELETE_MAIL()
	{
		return getHttpPassportUrl(COM_PELNERA_UC_HTTP_PASSPORT_DELETE_MAIL);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_ALIPAY()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_ALIPAY);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_WEIXIN()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_WEIXIN);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_ALIQRPAY()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_ALIQRPAY);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_WEIQRXIN()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_WEIQRXIN);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_STATE()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_STATE);
	}
	
	public String getCOM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_MARK()
	{
		return getHttpPayCenterUrl(COM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_MARK);
	}
	
	public String getCOM_PELNERA_UC_PAY_CENTER_QQ()
	{
		return COM_PELNERA_UC_PAY_CENTER_QQ;
	}
	
	/**
	 * 获取加密秘钥
	 * 
	 * @return
	 */
	public String getCOM_PELNERA_UC_DATA_CENTER_SECRET_KEY()
	{
		return COM_PELNERA_UC_DATA_CENTER_SECRET_KEY;
	}
	
	/**
	 * 获取追踪数据的http地址
	 * 
	 * @return
	 */
	public String getCOM_PELNERA_UC_HTTP_TRACKING_DATA()
	{
		return COM_PELNERA_UC_HTTP_TRACKING_DATA;
	}
	
	// sdk与服务器接口结束

	// sdk与第三方接口
	/**存放所有支持的第三方平台**/	
	private HashMap<String,String> mSupportPlatformMap ;
	/**存放所有支持的login第三方平台**/	
	private HashMap<String,String> mSupportPlatformLoginMap ;
	/**存放所有支持的pay第三方平台**/	
	private HashMap<String,String> mSupportPlatformPayMap ;
	
	/**存放所有支持的第三方平台Class**/	
	private String[] mSupportPlatformClassName;
	/**存放所有支持的pay第三方平台Class**/	
	private String[] mSupportPlatformPayClassName;
	
	/**
	 * Must run before afterInit, because all three set methods put entries into these maps.
	 * Calling it again replaces the maps and drops every entry parsed earlier.
	 */
	@Override
	public void init() 
	{
		mSupportPlatformMap = new HashMap<String,String>();
		mSupportPlatformLoginMap = new HashMap<String,String>();
		mSupportPlatformPayMap= new HashMap<String,String>();
	}

	@Override
	public void afterInit() 
	{
		// Each step reads only its own resource array, so an entry listed under platforms but not
		// under login or pay is missing from those maps.
		setThirdPlatform();
		setLoginPlatform();
		setPayPlatform();
	}
	/**
	 * Builds the name-to-class map and the name array from entries shaped as "Name#class.Name".
	 * Guest and Pelnera are added after the configured entries. A configured entry that uses the
	 * same name therefore loses its map value to the built-in class, but its name still appears
	 * twice in the array.
	 */
	private void setThirdPlatform()
	{
		// Collects only the names of entries that pass the split check, so the final array has no
		// gaps for skipped entries.
		ArrayList<String> mTempPlatformClassName = new ArrayList<String>();
		ArrayList<String> mTempPlatformManage = new ArrayList<String>();
		
		//增加配置的第三方平台
		if(getTHIRD_PLATFORMS() != null && getTHIRD_PLATFORMS().length > 0)
		{
			// Configured entries keep their resource order. The two built-in entries are appended
			// after them, so they always come last in the name array.
			Collections.addAll( mTempPlatformManage, getTHIRD_PLATFORMS() );
		}
		else
		{
			Logger.error(TAG, "No Third Platform");
			
		}
		
		//增加Guest和Sunborn平台
		//GuestPlatform,PelneraPlatform
		mTempPlatformManage.add("GuestPlatform"+"#"+GuestPlatformPolicyImp.class.getName());
		mTempPlatformManage.add("PelneraPlatform"+"#"+PelneraPlatformPolicyImp.class.getName());
		
		//转换数据格式 format
		//GuestPlatform#com.pelnera.uc.selfplatform.GuestPlatformPolicyImp
		for(String str : mTempPlatformManage)
		{
			// String.split drops trailing empty strings. "A#" gives one part and is skipped,
			// "A#B#C" gives three parts and is skipped, and "#B" gives two parts and is kept with
			// an empty name mapping to "B".
			String[] lTemp = str.split("#");
			if(lTemp.length != 2)
			{
				Logger.info(TAG, "Error Third Platform:"+str);
				continue;
			}
			
			mTempPlatformClassName.add(lTemp[0]);
			// A later entry with the same name replaces the earlier map value, while the name
			// array keeps both copies.
			mSupportPlatformMap.put(lTemp[0], lTemp[1]);
		}
		
		// The array length equals the number of valid entries. With nothing configured it holds
		// just the two built-in names.
		mSupportPlatformClassName = new String[mTempPlatformClassName.size()];
		mTempPlatformClassName.toArray(mSupportPlatformClassName);
	}
	
	/**
	 * Fills only the login map; no name array is kept for login platforms. Guest and Pelnera are
	 * always added, using their login policy classes, even when no third-party login platform is
	 * configured. The put calls assume init() has already created the map.
	 */
	public void setLoginPlatform()
	{
		//增加配置的第三方平台
		ArrayList<String> mTempPlatformManage = new ArrayList<String>();
		// The getter returns this same field, so the check and the addAll below read the same
		// array.
		if(getTHIRD_LOGIN_PLATFORM() != null && getTHIRD_LOGIN_PLATFORM().length > 0)
		{
			Collections.addAll( mTempPlatformManage, COM_PELNERA_UC_THIRD_PLATFORMS_LOGIN );
		}
		else
		{
			Logger.error(TAG, "No Third login Platform");
		}
		//增加Guest和Sunborn平台
		mTempPlatformManage.add("GuestPlatform"+"#"+GuestPlatformLoginPolicyImp.class.getName());
		mTempPlatformManage.add("PelneraPlatform"+"#"+PelneraPlatformLoginPolicyImp.class.getName());
		
		for(String str : mTempPlatformManage)
		{
			String[] lTemp = str.split("#");
			if(lTemp.length != 2)
			{
				Logger.info(TAG, "Error Third Platform:"+str);
				continue;
			}
		
			// Later duplicates overwrite earlier ones, so the built-in Guest and Pelnera login
			// classes win over any configured entry with those names.
			mSupportPlatformLoginMap.put(lTemp[0], lTemp[1]);
		}
	}
	
	/**
	 * With no pay platforms configured, this returns early. The pay map then stays empty and
	 * mSupportPlatformPayClassName stays null, so getAllPlatformPayClassName() returns null in
	 * that case. Guest and Pelnera are never added to the pay set.
	 */
	public void setPayPlatform()
	{
		if(getTHIRD_PAY_PLATFORM() == null || getTHIRD_PAY_PLATFORM().length == 0)
		{
			Logger.error(TAG, "No Third pay Platform");
			return;
		}
		
		//增加配置的第三方平台
		ArrayList<String> mTempPlatformPayClassName = new ArrayList<String>();
		ArrayList<String> mTempPlatformPayManage = new ArrayList<String>();
		// Only configured entries are parsed, in resource order; no built-in pay platform is
		// appended.
		Collections.addAll( mTempPlatformPayManage, COM_PELNERA_UC_THIRD_PLATFORMS_PAY );
		
		for(String str : mTempPlatformPayManage)
		{
			// Same split rule as setThirdPlatform: only entries with exactly one usable "#" split
			// into two parts are kept.
			String[] lTemp = str.split("#");
			if(lTemp.length != 2)
			{
				Logger.info(TAG, "Error Third Platform pay:"+str);
				continue;
			}
			
			mTempPlatformPayClassName.add(lTemp[0]);
			mSupportPlatformPayMap.put(lTemp[0], lTemp[1]);
		}
		
		// Sized to the valid entries only. If every configured entry is malformed, the result is
		// an empty array rather than null.
		mSupportPlatformPayClassName = new String[mTempPlatformPayClassName.size()];
		mTempPlatformPayClassName.toArray(mSupportPlatformPayClassName);
	}
	
	/**
	 * Returns the internal array itself, so writing into it changes what later callers see. It is
	 * null until setThirdPlatform has run.
	 */
	public String[] getAllPlatformClassName()
	{
		return mSupportPlatformClassName;
	}
	
	public String[] getAllPlatformPayClassName()
	{
		return mSupportPlatformPayClassName;
	}
	/**
	 * Throws NullPointerException if init() has not created the map yet. An unknown name returns
	 * null.
	 */
	public String getPlatformClassName(String name)
	{
		return mSupportPlatformMap.get(name);
	}
	
	/**
	 * Keyed by the name before "#". It returns the login policy class name, or null if that name
	 * was not configured.
	 */
	public String getSupportPlatformLogin(String key)
	{
		return mSupportPlatformLoginMap.get(key);
	}
	
	/**
	 * Returns null for any name that was not configured, and for every name when no pay platforms
	 * were configured.
	 */
	public String getSupportPlatformPay(String key)
	{
		return mSupportPlatformPayMap.get(key);
	}
	
	/**
	 * 获取所有支持的第三方平台，按配置设定
	 * @return String[]
	 */
	public String[] getTHIRD_PLATFORMS() {
		// Returns the field itself. It holds the empty default until the framework writes the
		// resource array.
		return COM_PELNERA_UC_THIRD_PLATFORMS;
	}

	/**
	 * 获取所有支持的第三方平台Login，按配置设定
	 * @return String[]
	 */
	public String[] getTHIRD_LOGIN_PLATFORM() {
		return COM_PELNERA_UC_THIRD_PLATFORMS_LOGIN;
	}
	/**
	 * 获取所有支持的第三方平台Pay，按配置设定
	 * @return String[]
	 */
	public String[] getTHIRD_PAY_PLATFORM() {
		return COM_PELNERA_UC_THIRD_PLATFORMS_PAY;
	}
	/**
	 * 设置新增的接口（本服务器）地址(会把原有的地址替换掉)
	 * @param httpUrl
	 */
	protected void setPassportUrl(String httpUrl)
	{
		// Has the same effect as setHttpPassPortUrl. The old base is dropped for every passport
		// getter called after this.
		this.COM_PELNERA_UC_HTTP_PASSPORT = httpUrl;
	}
	/**
	 * 设置新增的数据中心（本服务器）地址(会把原有的地址替换掉)
	 * @param httpUrl
	 */
	protected void setDBCenterUrl(String httpUrl)
	{
		// Replaces the base used by getHttpDBCenterUrl. The tracking address is not affected,
		// because its getter joins no base.
		this.COM_PELNERA_UC_HTTP_DATA_CENTER = httpUrl;
	}
	/**
	 * 设置新增的支付中心（本服务器）地址(会把原有的地址替换掉)
	 * @param httpUrl
	 */
	protected void setPayCenterUrl(String httpUrl)
	{
		// Replaces the base used by getHttpPayCenterUrl for all pay path getters, including the
		// payment and order-check ones.
		this.COM_PELNERA_UC_HTTP_PAY_CENTER = httpUrl;
	}
	/**
	 * 设置新增的心跳（本服务器）地址(会把原有的地址替换掉)
	 * @param httpUrl
	 */
	protected void setHeartReportUrl(String httpUrl)
	{
		// Replaces the value that getCOM_PELNERA_UC_HEARTREPORT() returns unchanged.
		this.COM_PELNERA_UC_HEARTREPORT = httpUrl;
	}
}
