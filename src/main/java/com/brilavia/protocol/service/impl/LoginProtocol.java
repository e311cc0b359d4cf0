/*
 * Handles the login request, type 1001. It encodes phone, password, app version and a tag as
 * length-prefixed fields, posts them under the current ProtocolContanst.USER_TAG and parses the
 * reply into an Account. decode walks the reply's parameter block with a single moving offset, so
 * each field's position depends on the lengths read before it; it also replaces the shared
 * USER_TAG with the tag the server returns. login then derives a clock-agreement flag and an
 * unbind value from the returned message. getServiceDate sends the same request only to pull the
 * server timestamp out of that message.
 */
package com.brilavia.protocol.service.impl;

import android.text.format.Time;

import com.brilavia.application.ActivityContainerApp;
import com.brilavia.protocol.model.Account;
import com.brilavia.protocol.model.ClientMsg;
import com.brilavia.protocol.service.ILoginProtocol;
import com.brilavia.protocol.utils.ExplainUtil;
import com.brilavia.protocol.utils.HttpUtil;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.protocol.utils.TypeConvert;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LoginProtocol implements ILoginProtocol {

	/**
	 * 用户登录时检验用户的合法性
	 */
	@Override
	public Account login(String phone, String password, String appVersion,
			String getNumber) throws Exception {
		String tarj = ProtocolContanst.USER_TAG;

		// 请求网络地址
		String url = ProtocolContanst.URL + tarj + "&isEncrypt=0";

		// 参数设置
		byte[] bodyMsg = getMsgBody(phone, password, appVersion, getNumber);

		byte[] parame = MyUtils.getRequestData(tarj, (short) 1001, bodyMsg);

		// 调用接口，获取手机发送给服务器的数据流
		byte[] resultB = HttpUtil.sendPost(url, parame);
		// The time check runs only on success. The flag starts false and becomes true only when
		// the server time in the message is within 300000 ms (five minutes) of the device clock,
		// read in GMT+8.
		Account acc = decode(resultB);
		acc.setTimeZone(false);
		if (1 == acc.getResult()) {
			// 当前时间
			Time mtime = new Time("GMT+8");
			mtime.setToNow();
			long currentTime = mtime.toMillis(false);
			// indexOf("TM-") > 0 requires the marker to be present and not at the very start. The
			// timestamp is then taken from the fixed positions 11 to 24 as yyyyMMddHHmmss,
			// wherever the marker sits.
			if (acc.getMsg() != null && acc.getMsg().indexOf("TM-") > 0) {
				String strYear = acc.getMsg().substring(11, 15);
				String strMonth = acc.getMsg().substring(15, 17);
				String strDay = acc.getMsg().substring(17, 19);
				String strHour = acc.getMsg().substring(19, 21);
				String strMin = acc.getMsg().substring(21, 23);
				String strSec = acc.getMsg().substring(23, 25);
				Date date = MyUtils.dateFormat("yyyy-MM-dd HH:mm:ss", strYear
						+ "-" + strMonth + "-" + strDay + " " + strHour + ":"
						+ strMin + ":" + strSec);
				long time = date.getTime();
				// The absolute difference makes a server clock that is ahead of the device count
				// the same as one that is behind.
				long tmpTime = Math.abs(currentTime - time);
				if (300000 > tmpTime) {
					acc.setTimeZone(true);
				}
			}
		}
		String getMsgbox = acc.getMsg();
		if (getMsgbox != null) {
			String message = acc.getMsg();
			// The message is split on '|'. In a segment starting with "[bind]", the text after its
			// first '=' is parsed as an integer, so "[bind]=1" sets isUnBind to 1; a later such
			// segment overwrites an earlier one.
			String[] boxArray = message.split("\\|");
			for (String reminders : boxArray) {
				if (reminders.indexOf("[bind]") == 0) {
					acc.setIsUnBind(Integer.valueOf(reminders.split("=")[1]));
				}
			}
		}
		return acc;
	}

	/**
	 * 设置登录验证的 参数
	 * 
	 * @param phone
	 * @param password
	 * @param appVersion
	 * @param getNumber
	 * @return
	 */
	private byte[] getMsgBody(String phone, String password,
			String appVersion, String getNumber) {
		// Each field is written as one length byte followed by its bytes. Phone, password and
		// version are encoded in UTF-8 and the tag in ProtocolContanst.CODE. Any exception, such
		// as one from a null argument, is swallowed and the method returns null.
		byte[] param = null;
		try {

			byte[] phoneidB = phone.getBytes("utf-8");
			byte[] passwordB = password.getBytes("utf-8");

			byte[] versionB = appVersion.getBytes("utf-8");
			byte[] tag = getNumber.getBytes(ProtocolContanst.CODE);
			List<byte[]> byteList = new LinkedList<byte[]>();

			byteList.add(new byte[] { (byte) phoneidB.length });
			byteList.add(phoneidB);
			byteList.add(new byte[] { (byte) passwordB.length });
			byteList.add(passwordB);
			byteList.add(new byte[] { (byte) versionB.length });
			byteList.add(versionB);
			byteList.add(new byte[] { (byte) tag.length });
			byteList.add(tag);

			param = MyUtils.byteListConvterToByteArray(byteList);
		} catch (Exception e) {
		}
		return param;
	}

	public Account decode(byte[] resultB) throws Exception {
		Account acc = null;
		int iPos = 0;
		// A null or empty reply, or one for which ExplainUtil.clientDecode returns null, yields a
		// null Account.
		if (resultB != null && 1 <= resultB.length) {
			ClientMsg clientMsg = ExplainUtil.clientDecode(resultB);
			if (clientMsg != null) {
				acc = new Account();
				byte[] params = clientMsg.getParam();
				String strUserTag = clientMsg.getUserTag();
				// A user tag other than twelve zeros replaces the shared
				// ProtocolContanst.USER_TAG, which later requests use to build their URL and
				// request data.
				if (!strUserTag.equals("000000000000"))
					ProtocolContanst.USER_TAG = strUserTag;
				byte[] resultIden = MyUtils.subByte(params, iPos, 1);
				if (resultIden != null && resultIden.length > 0) {
					acc.setResult(resultIden[0]);// 返回值result为1，说明登录成功
				}
				// 如果result为1则继续解析
				if (resultIden != null && 1 == resultIden[0]) {

					// From here the layout is fixed by order: the result byte at offset 0, six
					// one-byte flags at offsets 1 to 6, then a length byte at 7 with the user ID
					// starting at 8. A 5-byte ID, for example, puts the user-name length byte at
					// 13.
					iPos++;
					byte[] part = MyUtils.subByte(params, iPos, 1);
					acc.setPart(part[0]);// 担当

					iPos++;
					byte[] isVersion = MyUtils.subByte(params, iPos, 1);
					acc.setIsVersion(isVersion[0]);// 版本号

					iPos++;
					byte[] isactive = MyUtils.subByte(params, iPos, 1);
					acc.setIsActive(isactive[0]);// 激活

					iPos++;
					byte[] isSubmit = MyUtils.subByte(params, iPos, 1);
					acc.setIsUpload(isSubmit[0]);// 是否上传

					iPos++;
					byte[] favolitenPhone = MyUtils.subByte(params, iPos, 1);
					acc.setFavolitenPhone(favolitenPhone[0]);// 手机收藏夹功能

					iPos++;
					byte[] replyPermission = MyUtils.subByte(params, iPos, 1);
					acc.setReplyPermission(replyPermission[0]);// 手机回信功能

					iPos++;
					byte[] cUserId = MyUtils.subByte(params, iPos, 1);
					iPos++;
					// Length bytes are masked with 0xFF so they read as 0 to 255 and never as
					// negative values.
					byte[] strID = MyUtils.subByte(params, iPos, cUserId[0] & 0xFF);
					acc.setUserId(TypeConvert.bytesConverseToStr(strID,
							ProtocolContanst.CODE));// 员工ID

					iPos += cUserId[0] & 0xFF;
					byte[] cUserName = MyUtils.subByte(params, iPos, 1);
					iPos++;
					byte[] strUserName = MyUtils.subByte(params, iPos,
							cUserName[0] & 0xFF);
					acc.setUserName(TypeConvert.bytesConverseToStr(strUserName,
							ProtocolContanst.CODE));// 用员工名称

					iPos += cUserName[0] & 0xFF;
					byte[] lenrate = MyUtils.subByte(params, iPos, 1);
					iPos++;
					byte[] bytelenrate = MyUtils.subByte(params, iPos,
							lenrate[0] & 0xFF);
					acc.setLastModifiedTime(TypeConvert.bytesConverseToStr(
							bytelenrate, ProtocolContanst.CODE));

					iPos += lenrate[0] & 0xFF;
					byte[] isChgPw = MyUtils.subByte(params, iPos, 1);
					acc.setNeedChgPw(isChgPw[0]);

					iPos++;
					// These five length-prefixed strings are read only when
					// ActivityContainerApp.isReplaceVersion is set. Reading them when the reply
					// lacks them, or skipping them when it has them, would shift every later
					// offset.
					if (ActivityContainerApp.isReplaceVersion.get()) {

						// 员工绩效评价权限
						byte[] evlPermissionLen = MyUtils.subByte(params, iPos,
								1);
						iPos++;
						byte[] evlPermission = MyUtils.subByte(params, iPos,
								evlPermissionLen[0] & 0xFF);
						acc.setEvaluatePermission(TypeConvert
								.bytesConverseToStr(evlPermission,
										ProtocolContanst.CODE));
						iPos += evlPermission.length;

						// 设置员工评价更新机构的名称
						byte[] agencyNmlen = MyUtils.subByte(params, iPos, 1);
						iPos++;
						byte[] agencyNm = MyUtils.subByte(params, iPos,
								agencyNmlen[0] & 0xFF);
						acc.setAgencySimpleNm(TypeConvert.bytesConverseToStr(
								agencyNm, ProtocolContanst.CODE));
						iPos += agencyNmlen[0] & 0xFF;

						// 机构AWS认证信息
						byte[] evlAgencyAwsAccountlen = MyUtils.subByte(params,
								iPos, 1);
						iPos++;
						byte[] evlAgencyAwsAccount = MyUtils.subByte(params,
								iPos, evlAgencyAwsAccountlen[0] & 0xFF);
						acc.setEvlAgencyAwsAccount(TypeConvert
								.bytesConverseToStr(evlAgencyAwsAccount,
										ProtocolContanst.CODE));
						iPos += evlAgencyAwsAccountlen[0] & 0xFF;

						byte[] evlAgencyAwsPwlen = MyUtils.subByte(params, iPos,
								1);
						iPos++;
						byte[] evlAgencyAwsPw = MyUtils.subByte(params, iPos,
								evlAgencyAwsPwlen[0] & 0xFF);
						acc.setEvlAgencyAwsPw(TypeConvert
								.bytesConverseToStr(evlAgencyAwsPw,
										ProtocolContanst.CODE));
						iPos += evlAgencyAwsPwlen[0] & 0xFF;

						// 设置员工评价更新机构的中文名称
						byte[] agencyNmInZhlen = MyUtils.subByte(params, iPos,
								1);
						iPos++;
						byte[] agencyNmInZh = MyUtils.subByte(params, iPos,
								agencyNmInZhlen[0] & 0xFF);
						acc.setAgencySimpleNmInZh(TypeConvert
								.bytesConverseToStr(agencyNmInZh,
										ProtocolContanst.CODE));
						iPos += agencyNmInZh.length;

					}

				} else {
					// On failure only the result byte comes before the message, so the offset
					// moves past it to 1.
					iPos++;
				}

				// 返回信息

				byte[] msgLength = MyUtils.subByte(params, iPos, 2);
				int len = 0;
				// The message has a two-byte length. If that slice comes back null, len stays 0
				// and the offset does not move past any message.
				if (msgLength != null) {
					len = TypeConvert.bytes2ShortConverse(msgLength);
					iPos += 2;
					byte[] msgByte = MyUtils.subByte(params, iPos, len);
					acc.setMsg(TypeConvert.bytesConverseToStr(msgByte,
							ProtocolContanst.CODE));
				}

				iPos += len;
				// ramain is the byte right after the message. The five feature flags after it are
				// read only for a successful login, and each stays unset if its byte is absent.
				byte[] ramain = MyUtils.subByte(params, iPos, 1);
				if (ramain != null) {
					acc.setRamain(ramain[0]);
				}

				if (acc.getResult() == 1) {

					iPos++;
					byte[] locateAgreementFlg = MyUtils.subByte(params, iPos, 1);
					if (locateAgreementFlg != null) {
						acc.setLocateAgreementFlag(locateAgreementFlg[0]);
					}
					/** 考勤功能启用标识位 */
					iPos++;
					byte[] attendanceEnableFlag = MyUtils.subByte(params, iPos, 1);
					if (attendanceEnableFlag != null) {
						acc.setAttendanceEnableFlag(attendanceEnableFlag[0]);
					}

					/**  出点回访启用标识位*/
					iPos++;
					byte[] onsiteVisitEnableFlag = MyUtils.subByte(params, iPos, 1);
					if (onsiteVisitEnableFlag != null) {
						acc.setOnsiteVisitEnableFlag(onsiteVisitEnableFlag[0]);
					}
					
					//MAC匹配模块启动标识
					iPos++;
					byte[] macMatchModuleFlag = MyUtils.subByte(params, iPos, 1);
					if (macMatchModuleFlag != null) {
						acc.setMacMatchModuleFlag(macMatchModuleFlag[0]);
					}
					
					//匹配结果导入PDF功能启用标识
					iPos++;
					byte[] macMatchPdfExportFlag = MyUtils.subByte(params, iPos, 1);
					if (macMatchPdfExportFlag != null) {
						acc.setMacMatchPdfExportFlag(macMatchPdfExportFlag[0]);
					}

				}
			}
		}
		return acc;
	}

	/**
	 * 服务器时间
	 */
	public String getServiceDate(String phone, String password,
			String appVersion, String tags) throws Exception {
		// Returns the server time as the fourteen digits yyyyMMddHHmmss, taken from the same
		// positions login uses. It returns an empty string when the login fails or when the
		// message has no "TM-" marker after its first character.
		StringBuffer serviceTime = new StringBuffer("");
		String tarj = ProtocolContanst.USER_TAG;

		// 请求网络地址
		String url = ProtocolContanst.URL + tarj + "&isEncrypt=0";

		// 参数设置
		byte[] bodyMsg = getMsgBody(phone, password, appVersion, tags);

		byte[] parame = MyUtils.getRequestData(tarj, (short) 1001, bodyMsg);

		// 调用接口，获取手机发送给服务器的数据流
		byte[] resultB = HttpUtil.sendPost(url, parame);
		Account acc = decode(resultB);
		if (acc != null && 1 == acc.getResult()) {
			if (acc.getMsg().indexOf("TM-") > 0) {
				String strYear = acc.getMsg().substring(11, 15);
				String strMonth = acc.getMsg().substring(15, 17);
				String strDay = acc.getMsg().substring(17, 19);
				String strHour = acc.getMsg().substring(19, 21);
				String strMin = acc.getMsg().substring(21, 23);
				String strSec = acc.getMsg().substring(23, 25);
				serviceTime.append(strYear).append(strMonth).append(strDay)
						.append(strHour).append(strMin).append(strSec);
			}
		}
		return serviceTime.toString().trim();
	}
}
