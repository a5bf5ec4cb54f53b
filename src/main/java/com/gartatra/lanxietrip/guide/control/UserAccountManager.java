/*
 * Keeps the logged-in guide's account in a local cache and derives profile-completeness answers
 * from it. Each UserInfo is stored twice per key: once as a cached object and once as a Base64
 * string of its Java serialization. Reads try the object first and fall back to decoding the
 * string. Separate keys hold the active account and the one saved at registration. currentUserName
 * is refreshed by successful reads and saves of an account. It supplies the username for both
 * server calls: fetching the latest account data, then uploading the locally computed completeness
 * percentage when it differs from the server's.
 */
package com.gartatra.lanxietrip.guide.control;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.AESEncrypt;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class UserAccountManager {
	
	
	private static final String TAG = "UserAccountManager";
	
	/**
	 * Created eagerly when the class loads, so getInstance always returns this one instance, and
	 * its currentUserName is shared by every caller.
	 */
	private static UserAccountManager userAccountManager = new UserAccountManager();
	
	// 当前登录用户名
	private String currentUserName = "";
	
	/**
	 * 获取user单例类
	 * @return
	 */
	public static UserAccountManager getInstance(){
		return userAccountManager;
	}
	
	public String getCurrentUserName() {
		return currentUserName;
	}

	/**
	 * Changes only the in-memory name, not the cache; after the process restarts the name is ""
	 * until getUserInfo or setUserInfo sets it again.
	 */
	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	/**
	 * Reads the cache on every call and, through getUserInfo, also refreshes currentUserName as a
	 * side effect.
	 */
	public boolean isLogin(){
		return getUserInfo() != null;
	}

	private static final String KEY_USER_CACHE = "KEY_USER_GUIDE_CACHE";

	private static final String KEY_REGISTER_USER_CACHE = "KEY_REGISTER_USER_CACHE";


	/***
	 获取用户信息
	 */
	public UserInfo getUserInfo() {

		// Tries the cached object first; only when it is missing is the Base64 string copy decoded
		// and deserialized.
		UserInfo userInfo = (UserInfo)CacheDataManager.getInstance().getDataFile(KEY_USER_CACHE);

		if (userInfo==null){
			byte[] base64 = Base64.decodeBase64(CacheDataManager.getInstance().getData(KEY_USER_CACHE).getBytes());
			ByteArrayInputStream bais;
			try {
				// An empty decoded array means no string copy was stored, so null is returned
				// before an ObjectInputStream is built, which would throw on an empty stream.
				if (base64.length<=0){
					return userInfo;
				}
				bais = new ByteArrayInputStream(base64);
						/* 封装到ObjectInputStream流中 */
				ObjectInputStream ois = new ObjectInputStream(bais);
				userInfo = (UserInfo) ois.readObject();
			} catch (Exception e) {
				// Deserialization failures are only logged and leave userInfo null, so the caller
				// sees a logged-out state.
				DLog.w(TAG,"====getUserInfo()异常===>>>"+e);
			}
		}

		// Every successful read resyncs currentUserName with the cached account.
		if (userInfo != null){
			setCurrentUserName(userInfo.getUsername());
		}

		return userInfo;
	}

	/**获取用户注册时的登录账户信息
	 */
	public UserInfo getRegisterUserInfo() {

		// Same two-step read as getUserInfo but under the registration key; it also overwrites
		// currentUserName with the registration account's name.
		UserInfo userInfo = (UserInfo)CacheDataManager.getInstance().getDataFile(KEY_REGISTER_USER_CACHE);

		if (userInfo==null){
			byte[] base64 = Base64.decodeBase64(CacheDataManager.getInstance().getData(KEY_REGISTER_USER_CACHE).getBytes());
			ByteArrayInputStream bais;
			try {
				if (base64.length<=0){
					return userInfo;
				}
				bais = new ByteArrayInputStream(base64);
						/* 封装到ObjectInputStream流中 */
				ObjectInputStream ois = new ObjectInputStream(bais);
				userInfo = (UserInfo) ois.readObject();
			} catch (Exception e) {
				DLog.w(TAG,"====getUserInfo()异常===>>>"+e);
			}
		}

		if (userInfo != null){
			setCurrentUserName(userInfo.getUsername());
		}

		return userInfo;
	}

	/**
	 * @property @description 登录信息字典
	 */
	public void setUserInfo(UserInfo userInfo) {
		// A null argument is ignored, leaving both cache copies and currentUserName unchanged.
		if(userInfo != null){
			setCurrentUserName(userInfo.getUsername());
			savaUserInfoToCache(userInfo);
		}
	}
	/**
	 * @property @description 注册登录信息字典
	 */
	public void setRegisterUserInfo(UserInfo userInfo) {
		// Unlike setUserInfo, this leaves currentUserName unchanged.
		if(userInfo != null){
			try {
				// Stamps the account with the current local time before saving, so the stored copy
				// records when it was cached; any exception reaching the catch is only logged and
				// the account may stay unsaved.
				String lastDate = Util.getCurrentDate("yyyy-MM-dd HH:mm:ss");
				userInfo.setLocalCacheLastTime(lastDate);
				savaRegisterUserInfoToCache(userInfo);
			}catch (Exception e){
				DLog.e(TAG, "setRegisterUserInfo#异常---"+e.getMessage());
			}
		}
	}


	/**
	 缓存用户信息 String字符串和序列化对象
	 * */
	public void savaUserInfoToCache(Object object) {

		// Serializes with Java object streams, so the argument must be Serializable. Otherwise
		// writeObject throws NotSerializableException, an IOException, and only the string copy is
		// skipped.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			oos.writeObject(object);
			// 将对象放到OutputStream中
			// 将对象转换成byte数组，并将其进行base64编码

			String objectStr = new String(Base64.encodeBase64(baos.toByteArray()));

			// This Base64 text is what getUserInfo decodes when the object copy is gone.
			CacheDataManager.getInstance().saveData(KEY_USER_CACHE, objectStr);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even when serialization failed, so the object copy is written in either case.
		CacheDataManager.getInstance().saveDataFile(KEY_USER_CACHE,object);

	}

	/**
	 缓存用户信息 String字符串和序列化对象
	 * */
	public void savaRegisterUserInfoToCache(Object object) {
		// Mirror of savaUserInfoToCache for the registration key; the object copy at the end is
		// likewise written even if the string copy failed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			oos.writeObject(object);
			// 将对象放到OutputStream中
			// 将对象转换成byte数组，并将其进行base64编码

			String objectStr = new String(Base64.encodeBase64(baos.toByteArray()));

			CacheDataManager.getInstance().saveData(KEY_REGISTER_USER_CACHE, objectStr);
			DLog.i("UserAccountManager"+"savaRegisterUserInfoToCache---缓存完善资料成功");

		} catch (IOException e) {
			e.printStackTrace();
			DLog.e("UserAccountManager"+"savaRegisterUserInfoToCache---缓存完善资料失败");
		}
		CacheDataManager.getInstance().saveDataFile(KEY_REGISTER_USER_CACHE,object);
	}

	/***
	 清除本地用户信息
	 */
	public void deleteLocalUserInfo(){
		// Both copies must be removed; clearing only one would let getUserInfo recover the account
		// from the other and keep isLogin true.
		CacheDataManager.getInstance().deleteDataFile(KEY_USER_CACHE);
		CacheDataManager.getInstance().deleteData(KEY_USER_CACHE);
		// Later requests then carry an empty username rather than the removed account's name.
		setCurrentUserName("");
	}

	/***
	 清除本地注册用户信息
	 */
	public void deleteLocalRegisterUserInfo(){
		// Clears both copies but leaves currentUserName as it is, even if getRegisterUserInfo last
		// set it.
		CacheDataManager.getInstance().deleteDataFile(KEY_REGISTER_USER_CACHE);
		CacheDataManager.getInstance().deleteData(KEY_REGISTER_USER_CACHE);
	}


	public String getCurrentUserNameAES() {
		String currentUserNameAES = "";
		// When no account is cached, userInfo is null and getUsername throws a
		// NullPointerException inside the try. That exception, like an encryption failure, is
		// logged, and "" is returned.
		UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
		try {
			currentUserNameAES = AESEncrypt.encrypt(userInfo.getUsername(),"AES_KEY_16_BYTES");
		} catch (Exception e) {
			e.printStackTrace();
			DLog.e(TAG,e);
		}
		return currentUserNameAES;
	}

	/**
	 * 修改或养成个人等资料（205）之后修改用户资料(帐号池缓存)
	 * @param isModifyUserStatu 是否修改用户状态
	 */
	public void updataUserInfOCache(final boolean isModifyUserStatu) {
		// Nothing is sent until start() runs after the parameters below are added. The whole
		// response JSON is mapped onto UserInfo by Gson, so its top-level field names must match
		// UserInfo's.
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					String resultcode = result.getString("resultcode");
					// Only resultcode "0" is handled; any other code is logged and the cache keeps
					// its old account.
					if("0".equals(resultcode)){
						Gson gson = new Gson();
						UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
						String status = userInfo.getStatus();
						// Only these four status values let the fetched account replace the cached
						// one. Any other status, including a missing one, leaves the cache and the
						// server percentage untouched.
						if (("0".equals(status) || "4".equals(status) || "5".equals(status)
								|| "6".equals(status)) && userInfo != null) {
							UserAccountManager.getInstance().setUserInfo(userInfo);
							// The percentage is computed from the account just cached, because
							// getUserDataPercent reads through getUserInfo.
							int resource_percent = getUserDataPercent();
							String last_resource_percent = userInfo.getResource_percent();
							// Uploads when the numbers differ or the server sent none: a local 100
							// against server "97" uploads 100, while "100" sends nothing. A
							// non-numeric server value makes parseInt throw, and the catch below
							// logs it and skips the upload.
							if (!TextUtil.isEmpty(last_resource_percent)){
								if (resource_percent != Integer.parseInt(last_resource_percent)){
									updataUserStatu(isModifyUserStatu, resource_percent);
								}
							}else {
								updataUserStatu(isModifyUserStatu, resource_percent);
							}
						}
					}else {
						DLog.i(TAG,"updataUserInfOCachefail#onSuccess--resultcode:"+resultcode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DLog.e(TAG,"updataUserInfOCache--Exception:"+e.getMessage());
				}
			}
			@Override
			public void onFailure(String msg) {
				DLog.i(TAG,"updataUserInfOCache--onFailure");
			}
		}, "POST");
		httpRequest.addJSONParams("function", "205");
		// Uses the in-memory name, so an earlier read or save must have set it; otherwise "" is
		// sent.
		httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		httpRequest.start();
	}

	/**
	 * 获取用户资料完整度
	 * @return 返回账户资料完整度百分比
	 */
	public int getUserDataPercent() {
		// Ranges from 0 to 13, one point per check below.
		int data_degree_item_count = 0; // 资料完整度项目数
		// A cached account is required, and its images1 list must be non-null; both are
		// dereferenced without checks.
		UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();

		//个人基本资料
		if (!TextUtil.isEmpty(userInfo.getService_language())){
			data_degree_item_count+=1;
		}
		if (!TextUtil.isEmpty(userInfo.getIs_certificate())){
			data_degree_item_count+=1;
		}
		if (!TextUtil.isEmpty(userInfo.getEducation())){
			data_degree_item_count+=1;
		}
		if (!TextUtil.isEmpty(userInfo.getIntroduce())){
			data_degree_item_count+=1;
		}
		if (!TextUtil.isEmpty(userInfo.getTags())){
			data_degree_item_count+=1;
		}
		// Counts only with at least three images; two give no point.
		if (userInfo.getImages1().size()>=3){
			data_degree_item_count+=1;
		}
		if (introduceInfoIsComplete(userInfo)){
			data_degree_item_count+=1;
		}
		if (!TextUtil.isEmpty(userInfo.getCover_wimg())){
			data_degree_item_count+=1;
		}
		// Each of the five car checks is met when the car list is empty and unmet when it is null.
		if (carLicenseEffectiveDateIsComplete(userInfo)){
			data_degree_item_count+=1;
		}
		if (carLicenseImgIsComplete(userInfo)){
			data_degree_item_count+=1;
		}
		if (carPsersonNoIsComplete(userInfo)){
			data_degree_item_count+=1;
		}
		if (carPersonEffectiveDateIsComplete(userInfo)){
			data_degree_item_count+=1;
		}
		if (carPersonImgIsComplete(userInfo)){
			data_degree_item_count+=1;
		}

		// Maps the count to a percentage with integer division. For example, 13 gives
		// (13+23)*100/36 = 100, 10 gives 3300/36 = 91, and 0 gives 2300/36 = 63.
		return (data_degree_item_count + 23) * 100 / 36 ;
	}

	/**
	 * 上传修改用户资料状态
	 *
	 * @param isModifyUserStatu  是否修改用户状态
	 * @param resource_percent 完善资料百分比
	 */
	private void updataUserStatu(boolean isModifyUserStatu,int resource_percent) {
		// The fields are sent as multipart parts rather than through addJSONParams, and the
		// callbacks only log the outcome.
		HttpRequest httpRequest = new HttpRequest(
				"https://guide.travel-app.example/system/_guidefileupload.do",
				new HCallback<String>() {
					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}
					@Override
					public void onSuccess(String response) {
						DLog.i(TAG,"updataUserStatu--onSuccess:"+response);
					}

					@Override
					public void onFailure(String msg) {
						DLog.i(TAG,"updataUserStatu--onFailure:"+msg);
					}
				}, "POST");
		httpRequest.addPart("username", UserAccountManager.getInstance().getCurrentUserName());
		httpRequest.addPart("type", "1");
		// page_tag is sent only when the caller asked for a status change and the profile is fully
		// complete; at 91, or with isModifyUserStatu false, it is left out.
		if (isModifyUserStatu&& resource_percent ==100){
			httpRequest.addPart("page_tag", "1");
		}
		httpRequest.addPart("resource_percent", String.valueOf(resource_percent));
		// The request goes out only here; the parts above are just collected until this call.
		httpRequest.uploadMultiparEntity();//上传多媒体文件
	}

	/**
	 * 删除本地登陆的历史账户
	 * @param login_type 登陆类型，为"1"时不删除
	 */
	public void deleteHistroyLoginAccount(String login_type) {
		// A null login_type also clears the history, since "1".equals(null) is false.
		if (!"1".equals(login_type)) {
			CacheDataManager.getInstance().deleteData("HISTROY_ACCOUNT_CACHE_TAG");
			CacheDataManager.getInstance().deleteData("HISTROY_AREA_CODE_CACHE_TAG");
		}
	}


	/**
	 * 个人口号
	 * @param userInfo
	 * @return
	 */
	public boolean introduceInfoIsComplete(UserInfo userInfo) {
		// Any one of the eight text or image fields being non-empty gives true; all eight must be
		// empty for false.
		boolean txt1_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_txt1())?true:false;
		boolean txt2_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_txt2())?true:false;
		boolean txt3_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_txt3())?true:false;
		boolean txt4_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_txt4())?true:false;

		boolean img1_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_img1())?true:false;
		boolean img2_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_img2())?true:false;
		boolean img3_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_img3())?true:false;
		boolean img4_boolean =!TextUtil.isEmpty(userInfo.getIntroduce_img4())?true:false;

		if (txt1_boolean || txt2_boolean || txt3_boolean || txt4_boolean
				|| img1_boolean || img2_boolean||img3_boolean || img4_boolean){
			return true;
		}else{
			return false;
		}
	}


	/**导游预约时间
	 * @return 如果时间有设置，返回 false；反之，返回true
	 */
	public boolean isOrderTimeUnset(UserInfo userInfo) {

		// Anytime, holiday and working-day count as unset when empty or "0". The special-day field
		// counts as unset only when empty, so "0" there means set. The result is true only if all
		// four are unset.
		boolean order_anytime_bool =!TextUtil.isEmpty(userInfo.getOrder_anytime()) && !"0".equals(userInfo.getOrder_anytime())?false:true;
		boolean order_holiday_bool =!TextUtil.isEmpty(userInfo.getOrder_holiday()) && !"0".equals(userInfo.getOrder_holiday())?false:true;
		boolean order_working_day_bool =!TextUtil.isEmpty(userInfo.getOrder_working_day()) && !"0".equals(userInfo.getOrder_working_day())?false:true;
		boolean order_special_day_bool =TextUtil.isEmpty(userInfo.getOrder_special_day())?true:false;
		if (order_anytime_bool && order_holiday_bool && order_working_day_bool && order_special_day_bool){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 车辆资料中，行驶证有效期是否完整
	 */
	public boolean carLicenseEffectiveDateIsComplete(UserInfo userInfo) {
		// A null user or null car list gives false, and an empty list gives true. Otherwise the
		// first car with an empty field stops the loop with false.
		boolean license_effective_date_bool = false;
		if (userInfo != null) {
			List<CarListInfo> cars = userInfo.getCars();
			if (cars != null){
				license_effective_date_bool = true;
				for (CarListInfo carInfo : cars) {
					// Only presence is checked; unlike carsIsComplete, the date is not compared
					// with today.
					if (TextUtil.isEmpty(carInfo.getCar_license_effective_date())) {
						license_effective_date_bool = false;
						break;
					}else {
						license_effective_date_bool = true;
					}
				}
			}
		}
		return license_effective_date_bool;

	}

	/**
	 * 车辆资料中，行驶证正面资料是否完整
	 */
	public boolean carLicenseImgIsComplete(UserInfo userInfo) {
		// Same rule as carLicenseEffectiveDateIsComplete, applied to each car's licence image.
		boolean complete = false;
		if (userInfo != null) {
			List<CarListInfo> cars = userInfo.getCars();
			if (cars != null){
				complete = true;
				for (CarListInfo carInfo : cars) {
					if (TextUtil.isEmpty(carInfo.getCar_license_img())) {
						complete = false;
						break;
					}else {
						complete = true;
					}
				}
			}
		}
		return complete;

	}
	/**
	 * 车辆资料中，座位数是否完整
	 */
	public boolean carPsersonNoIsComplete(UserInfo userInfo) {
		// Same rule, applied to each car's seat-count field.
		boolean complete = false;
		if (userInfo != null) {
			List<CarListInfo> cars = userInfo.getCars();
			if (cars != null){
				complete = true;
				for (CarListInfo carInfo : cars) {
					if (TextUtil.isEmpty(carInfo.getCar_person_no())) {
						complete = false;
						break;
					}else {
						complete = true;
					}
				}
			}
		}
		return complete;

	}

	/**
	 * 车辆资料中，载客资格证有有效期是否完整
	 */
	public boolean carPersonEffectiveDateIsComplete(UserInfo userInfo) {
		// Same rule, applied to the passenger-permit date; presence only, no comparison with
		// today.
		boolean complete = false;
		if (userInfo != null) {
			List<CarListInfo> cars = userInfo.getCars();
			if (cars != null){
				complete = true;
				for (CarListInfo carInfo : cars) {
					if (TextUtil.isEmpty(carInfo.getCar_person_effective_date())) {
						complete = false;
						break;
					}else {
						complete = true;
					}
				}
			}
		}
		return complete;

	}

	/**
	 * 车辆资料中，载客资格证是否完整
	 */
	public boolean carPersonImgIsComplete(UserInfo userInfo) {
		// Same rule, applied to the passenger-permit image.
		boolean complete = false;
		if (userInfo != null) {
			List<CarListInfo> cars = userInfo.getCars();
			if (cars != null){
				complete = true;
				for (CarListInfo carInfo : cars) {
					if (TextUtil.isEmpty(carInfo.getCar_person_img())) {
						complete = false;
						break;
					}else {
						complete = true;
					}
				}
			}
		}
		return complete;

	}

	/**
	 * 车辆资料中，是否完整。车辆行驶证正面资料、行驶证有效期、驾驶证资料、载客资格证有有效期、载客资格证、车辆税费证明资料
	 * (需全部完整，才为 true)
	 */
	public boolean carsIsComplete(UserInfo userInfo) {
		// Stricter than the five per-field checks: every car must also have driver-licence and tax
		// images, and both dates must lie in the future. As in those checks, a null list gives
		// false and an empty list gives true.
		boolean cars_bool = false;
		if (userInfo != null) {
			List<CarListInfo> cars = userInfo.getCars();
			if (cars != null){
				try {
					cars_bool = true;
					for (CarListInfo carInfo : cars) {
						//车辆行驶证正面资料
						if (TextUtil.isEmpty(carInfo.getCar_license_img())) {
							cars_bool =false;
							break;
						}
						//车辆行驶证有效期
						if (TextUtil.isEmpty(carInfo.getCar_license_effective_date())) {
							cars_bool =false;
							break;
						}else{
							// Compares with the current moment, not the start of today. A date
							// equal to today parses to midnight, which is not after now, so it
							// fails; tomorrow passes.
							Calendar today = Calendar.getInstance();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							// Parses with yyyy-MM-dd; an unparseable value throws ParseException,
							// which makes the whole result false.
							Date date = simpleDateFormat.parse(carInfo.getCar_license_effective_date());
							if (date.after(today.getTime())){

							}else{
								cars_bool =false;
								break;
							}
						}
						//驾驶证资料
						if (TextUtil.isEmpty(carInfo.getDriver_license_img1())) {
							cars_bool =false;
							break;
						}

						//载客资格证有有效期
						if (TextUtil.isEmpty(carInfo.getCar_person_no())) {
							cars_bool =false;
							break;
						}

						if (TextUtil.isEmpty(carInfo.getCar_person_effective_date())) {
							cars_bool =false;
							break;
						}else{
							Calendar today = Calendar.getInstance();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							Date date =simpleDateFormat.parse(carInfo.getCar_person_effective_date());
							if (date.after(today.getTime())){

							}else{
								cars_bool =false;
								break;
							}
						}

						//载客资格证资料
						if (TextUtil.isEmpty(carInfo.getCar_person_img())) {
							cars_bool =false;
							break;
						}
						//车辆税费证明资料
						if (TextUtil.isEmpty(carInfo.getCar_tax_img())) {
							cars_bool =false;
							break;
						}
						// Reached only when this car passed every check; the flag then carries
						// over to the next car or becomes the result.
						cars_bool = true;
					}

				} catch (ParseException e) {
					cars_bool = false;
					e.printStackTrace();
				}
			}
		}
		return cars_bool;
	}

	/**
	 * 个人基本资料是否完整。指导语言，认证类型，最高学历，个人简介，擅长标签
	 */
	public boolean personalGeneralIsComplete(UserInfo userInfo) {

		// All five fields must be non-empty, and userInfo must be non-null because it is
		// dereferenced directly. Photos, introductions and cars are not considered here, unlike in
		// getUserDataPercent.
		boolean complete = false;

		String service_language = userInfo.getService_language();
		String is_certificate = userInfo.getIs_certificate();
		String education = userInfo.getEducation();
		String introduce = userInfo.getIntroduce();
		String tags = userInfo.getTags();

		if (!TextUtil.isEmpty(service_language) && !TextUtil.isEmpty(is_certificate) && !TextUtil.isEmpty(education)
				&& !TextUtil.isEmpty(introduce) && !TextUtil.isEmpty(tags)){
			complete = true;
		}else{
			complete = false;
		}
		return 	complete;
	}


}
