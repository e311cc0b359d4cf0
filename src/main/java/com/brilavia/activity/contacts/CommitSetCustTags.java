/*
 * Submits one tag change for a filtered set of customers and returns a message that starts with
 * the tag name. commitV2 parses the tag descriptor into currSetTagType, loads and filters
 * customers into custs, and marks each customer's temporary tag and approval maps. getSendCustList
 * then turns those maps into "@"-joined tag and approval strings. getReFotmatCustInfo packs them
 * into one payload, with autoApprovalUnchkedTag adjusting approvals, and the payload is sent to
 * the server and saved locally. The helpers read fields that commitV2 fills, so commitV2 must run
 * first.
 */
package com.brilavia.activity.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.SyncService;
import com.brilavia.model.Customer;
import com.brilavia.model.KeyValueEntity;
import com.brilavia.protocol.service.impl.TargetInfoProtocol;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.DatabaseHelper;
import com.brilavia.utils.exception.DBOperatorException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 设置标签V2.0涉及的公共处理方法
 */
public class CommitSetCustTags {
	private CustomerService custService;
	private List<Customer> sendCustsList;
	private String custId;
	private Context context;
	/**
	 * Reset at the start of each getSendCustList call and raised only for the slot being set, when
	 * its approval value is "0" and its temporary tag is empty.
	 */
	private int ClrCnt = 0;// 清空标签的个数
	/**
	 * Set by commitV2 when the role is "manager"; getSendCustList then turns every "0" and "2" in
	 * the approval string into "1".
	 */
	private boolean isManager = false;
	/**
	 * Customers whose create id matches the commitV2 argument; getSendCustList works on a copy of
	 * this list.
	 */
	private List<Customer> custs;
	private SyncService syncService;
	/**
	 * Holds the tag being set: key is the zero-based slot index, value the tag name, status
	 * whether it is set or cleared, and reason only for invalid-customer tags.
	 */
	private KeyValueEntity currSetTagType;
	/**
	 * Each commitV2 call starts it at the unknown-error message, so any path that never assigns it
	 * still returns a failure text.
	 */
	private String res = "";
	private String INVAILD_CUSTOMER_NAME = "无效客户";

	/**
	 * Only keeps the context; the services are created inside each commitV2 call.
	 */
	public CommitSetCustTags(Context context) {
		this.context = context;
	}

	/**
	 * With "@" removed, tagName reads "name|number|status"; for example "周目标|3|true" gives value
	 * "周目标", key "2" and status true. Returns the tag name, then the outcome, then ";", or only an
	 * error message when an exception is caught.
	 */
	public String commitV2(List<String> conditionTags, boolean qryPurchase, boolean currMonthCust, int noVisitMonth, String custTypes, String mcTons, HashMap<String, String> tagMap, String tagName,
			String userRole, String custId) {
		// 返回格式如：标签名称+返回状态;
		res = "提交失败，触发未知异常";
		try {
			currSetTagType = new KeyValueEntity();
			if (!TextUtils.isEmpty(userRole) && userRole.trim().equals("manager")) {
				isManager = true;
			}
			custs = new ArrayList<Customer>();
			syncService = new SyncService(context);
			sendCustsList = new ArrayList<Customer>();
			custService = new CustomerService(context);
			String tagNameC = tagName.replaceAll("@", "");
			// 提交当前操作的key及值即true、false(用于处理取消签核等操作)
			currSetTagType.setValue(tagNameC.split("\\|")[0]);// 当前操作的值
			// 编号减1即为标签索引
			int key = Integer.valueOf(tagNameC.split("\\|")[1]) - 1;
			currSetTagType.setKey(String.valueOf(key));// 当前操作对应的key

			// For invalid-customer tags the third part is a reason whose "^" become "|", so
			// "无效客户|5|a^b" gives reason "无效客户|a|b". The status is forced to true because that part
			// is not a boolean.
			if (tagNameC.split("\\|")[0].contains(INVAILD_CUSTOMER_NAME)) {
				String reasonStr = currSetTagType.getValue() + "|" + tagNameC.split("\\|")[2].replace("^", "|");
				currSetTagType.setReason(reasonStr);// 当前操作对应的无效原因
				currSetTagType.setStatus(Boolean.valueOf("true"));// 比較特殊，无效客户的状态就是true
			} else {
				currSetTagType.setStatus(Boolean.valueOf(tagNameC.split("\\|")[2]));// 当前操作对应的状态
			}
			custs.clear();
			String brandTag = "";
			String industryTag = "";
			String targetTag = "";
			String exhibitionTag = "";
			if (tagMap != null && tagMap.get("brandTag") != null) {
				brandTag = tagMap.get("brandTag");
			}
			if (tagMap != null && tagMap.get("industryTag") != null) {
				industryTag = tagMap.get("industryTag");
			}
			if (tagMap != null && tagMap.get("targetTag") != null) {
				targetTag = tagMap.get("targetTag");
			}
			if (tagMap != null && tagMap.get("exhibitionTag") != null) {
				exhibitionTag = tagMap.get("exhibitionTag");
			}
			String orderByMode = "";
			// Fetches candidates with the given filters; the loop keeps only those whose create
			// id, as a string, equals custId.
			List<Customer> custsTmp = custService.getMyContactsListForSetTag("", conditionTags, qryPurchase, currMonthCust, noVisitMonth, custTypes, mcTons, brandTag, industryTag, targetTag,
					exhibitionTag, orderByMode);
			for (int i = 0; i < custsTmp.size(); i++) {
				if (custId.equals("" + custsTmp.get(i).getCreateId())) {
					custs.add(custsTmp.get(i));
				}
			}
			for (int i = 0; i < custs.size(); i++) {
				Customer cust = custs.get(i);
				// The new value goes only into the temporary map. If it differs from the saved
				// tag, the temporary approval becomes "0"; otherwise the saved approval is carried
				// over, so resubmitting an unchanged tag keeps its approval.
				cust.getTagSetMapTemp().put(Integer.valueOf(currSetTagType.getKey()), currSetTagType.getValue());
				if (!(cust.getTagSetMapTemp().get(Integer.valueOf(currSetTagType.getKey())).equals(cust.getTagSetMap().get(Integer.valueOf(currSetTagType.getKey()))))) {
					// 标签有变更，临时签核状态置0
					cust.getTagSetApprovalStatusMapTemp().put(Integer.valueOf(currSetTagType.getKey()), "0");
				} else {
					String orgApprovalStatus = cust.getTagSetApprovalStatusMap().get(Integer.valueOf(currSetTagType.getKey()));
					cust.getTagSetApprovalStatusMapTemp().put(Integer.valueOf(currSetTagType.getKey()), orgApprovalStatus);
				}
			}
			// Must follow the loop above, because the filter and the string building read the
			// temporary maps that the loop fills.
			sendCustsList = getSendCustList(currSetTagType.isStatus());
			String tagNm = currSetTagType.getValue().trim();
			String timeStamp = Utils.getCustTagsTimeStamp(context);
			if (TextUtils.isEmpty(timeStamp)) {
				timeStamp = "";// 首次同步，不需要传
			} else {
				timeStamp = timeStamp.trim();
			}
			String submitInfo = getReFotmatCustInfo(sendCustsList);
			System.out.println("tagNm:" + tagNm + "&&" + currSetTagType.getKey() + "&&" + currSetTagType.isStatus() + "&&" + submitInfo);
			Log.i("submitSetTags", "submitInfo:" + submitInfo);
			TargetInfoProtocol attendp = new TargetInfoProtocol();
			String result = attendp.submitCustSetTargetInfo(submitInfo, timeStamp, tagNm);
			Log.i("submitSetTags", "result:" + result);
			// 保存该客户最后设置客户标签的情况
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = databaseHelper.openDatabase(context);
			// Saved before the reply is checked, so the local copy is written whether or not the
			// server accepted it.
			boolean succSaveCustSetTags = syncService.saveCustSetTags(db, submitInfo);
			System.out.println(succSaveCustSetTags);
			if (!TextUtils.isEmpty(result)) {
				// Replies starting with "FB" are failures. Only the "主担当已变更" case shows the server
				// text, with "FB-" removed; if that text is empty, res keeps its starting
				// unknown-error message.
				if (result.length() > 2 && result.substring(0, 2).equalsIgnoreCase("FB")) {
					if (result.contains("主担当已变更")) {
						if ((!TextUtils.isEmpty(result.trim().replace("FB-", ""))) && (result.trim().replace("FB-", "") != null)) {
							res = "[" + result.trim().replace("FB-", "") + "]请下载历史客户信息";
						}
					} else {
						res = "提交失败，请稍后再试";
					}
					Log.e("submitSetTags", "失败=" + result);
				} else if (result.length() >= 19) {
					// 成功时，返回时间戳(也需要保存)
					Utils.setCustTagsTimeStamp(context, result);
					// A reply of 19 or more characters that is not an "FB" failure counts as
					// success and is stored as the timestamp for the next commitV2.
					Log.e("submitSetTags", "成功，返回时间串2=" + result);
					res = "提交成功";
				} else {
					res = "提交失败，请稍后再试";
					Log.e("submitSetTags", "失败，返回数字=" + result);
				}
			} else {
				res = "提交失败，未收到有效返回信息，您可在网络通畅时重新登录并再次尝试!";
				Log.e("submitSetTags", "异常=" + result);
			}
			// The tag-name prefix is added only on this normal path; the catch blocks replace res
			// entirely.
			res = (tagNameC.split("\\|")[0]) + res + ";";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			res = "提交失败，与服务端通讯超时";
		} catch (DBOperatorException e) {
			e.printStackTrace();
			res = "提交失败，本地数据更新异常";
		} catch (Exception e) {
			e.printStackTrace();
			res = "提交失败，触发未识别异常";
		}
		String returnStr = res;
		return returnStr;
	}

	/**
	 * 针对一次操作生效的客户集合
	 * 
	 * @param status
	 * @return
	 */
	private ArrayList<Customer> getSendCustList(boolean status) {
		int idx = Integer.valueOf(currSetTagType.getKey());// 该操作对应的索引
		ArrayList<Customer> resultList = new ArrayList<Customer>();
		ClrCnt = 0;// 每轮归0
		List<Customer> tmp = new ArrayList<Customer>();
		tmp.addAll(custs);
		if ((null != tmp) && (!tmp.isEmpty())) {
			Iterator<Customer> allcust = tmp.iterator();
			while (allcust.hasNext()) {// 遍历整个客户集合
				Customer cust = allcust.next();
				// size is the number of tag slots; when the index is not below it, no customer is
				// sent and the list comes back empty.
				int size = Utils.getMaxTagSetCnt();
				// A customer is sent when its slot is empty and pending, or holds exactly the tag
				// being set. Since commitV2 just wrote the tag value into the slot, the second
				// case holds whenever that value is non-empty.
				if (idx < size) {
					// 匹配过滤
					if ((cust.getTagSetApprovalStatusMapTemp().get(idx).equals("0") && TextUtils.isEmpty(cust.getTagSetMapTemp().get(idx)))
							|| ((!TextUtils.isEmpty(cust.getTagSetMapTemp().get(idx))) && (cust.getTagSetMapTemp().get(idx).equals(currSetTagType.getValue())))) {
					} else {
						continue;
					}
					// Builds one "@"-joined string over all slots; with three slots and the weekly
					// target at index 1 it becomes "A@周目标@" before the last "@" is cut.
					StringBuilder setTags = new StringBuilder("");
					String value = "";
					// 设备最大标签设置数
					for (int x = 0; x < size; x++) {
						value = "";
						if (TextUtils.isEmpty(cust.getTagSetMapTemp().get(x))) {
							value = "";
						} else {
							value = cust.getTagSetMapTemp().get(x).trim();
						}
						if (x == idx) {
							if (status) {
								// 无效客户使用自定义原因
								if (!currSetTagType.getValue().contains(INVAILD_CUSTOMER_NAME) || (x != idx)) {
									setTags.append(value);
								} else { // 注意无效客户有可能一次回调修改多个原因
									// A reason ending in "true" or "false" keeps the current slot
									// value. Any other reason replaces it, so one call can carry
									// several invalid reasons joined by "|".
									if (currSetTagType.getReason().endsWith("true") || currSetTagType.getReason().endsWith("false")) {
										setTags.append(value);// true,false不参与提交
									} else {
										value = currSetTagType.getReason();
										setTags.append(value);
									}
								}
							} else {
								setTags.append("");// 状态为false时清空该标签
							}
						} else {
							setTags.append(value);
						}
						setTags.append("@");
						if (x == idx) {
							// For the weekly target, filler2 gets the current time when the slot
							// holds that tag and its approval is pending, meaning it was added or
							// changed.
							if ("周目标".equals(currSetTagType.getValue())) {// 周目标记录设置时间
								if ((!TextUtils.isEmpty(value)) && (value.equals(currSetTagType.getValue()))
										&& (!TextUtils.isEmpty(cust.getTagSetApprovalStatusMapTemp().get(x)))
										&& ("0".equals(cust.getTagSetApprovalStatusMapTemp().get(x)) && cust.getFillerMap() != null)) {// 周目标新增或变更时更新时间
									String time = DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
									cust.getFillerMap().put("filler2", time);
								}
							}
						}
					}
					// Every slot appends "@", so the cut removes only the trailing separator.
					int lastIdx1 = setTags.toString().lastIndexOf("@");
					String setTagInfo = setTags.toString().substring(0, lastIdx1);// 去除最后一个分隔符@
					cust.setTagsSetInfo(setTagInfo);

					StringBuilder approvalStatus = new StringBuilder("");
					for (int x = 0; x < size; x++) {
						value = "";
						if (TextUtils.isEmpty(cust.getTagSetApprovalStatusMapTemp().get(x))) {
							value = "";
						} else {
							value = cust.getTagSetApprovalStatusMapTemp().get(x).trim();
						}
						// At the slot being set, an approved "1" or a "2" goes back to pending
						// "0". Invalid-customer tags are then forced to "1", and a cleared tag
						// (status false) is written as "1".
						if ("2".equals(value) && x == idx) {
							value = "0";
						} else if ("1".equals(value) && x == idx) {
							value = "0";
						}
						if (currSetTagType.getValue().contains(INVAILD_CUSTOMER_NAME) && x == idx) {// 无效客户
							value = "1";
						}
						if (x == idx) {
							if (status) {
								approvalStatus.append(value);
							} else {
								approvalStatus.append("1");// 状态为false时签核状态置1
							}
						} else {
							approvalStatus.append(value);
						}
						approvalStatus.append("@");
						// Uses value as it stood before the false-status override above.
						if ((("0".equals(value)) && (TextUtils.isEmpty(cust.getTagSetMapTemp().get(x))))) {
							if (x == idx) {
								ClrCnt = ClrCnt + 1;// 统计清空的标签数
							}
						}
					}
					int lastIdx2 = approvalStatus.toString().lastIndexOf("@");
					String approvalStatusInfo = approvalStatus.toString().substring(0, lastIdx2);// 去除最后一个分隔符@
					if (isManager) {
						// 经理提交时签核状态全部置为已签核
						approvalStatusInfo = approvalStatusInfo.replace("0", "1");
						approvalStatusInfo = approvalStatusInfo.replace("2", "1");
					}
					cust.setTagsApprovalInfo(approvalStatusInfo);
					Log.e("getSendCustList", cust.getAccountName() + "QTags：" + cust.getTagsForQry() + "STags：" + cust.getTagsSetInfo() + "ATags：" + cust.getTagsApprovalInfo());
					resultList.add(cust);
				}
			}
		}
		return resultList;
	}

	/**
	 * Returns null for a null or empty list. Otherwise each record is "createId þ tags þ approvals
	 * þ description", records are joined by 'ÿ', and no separator trails.
	 */
	private String getReFotmatCustInfo(List<Customer> custs) {
		StringBuffer tmp = new StringBuffer("");
		String result = null;
		if ((null != custs) && (!custs.isEmpty())) {
			Iterator<Customer> all = custs.iterator();
			while (all.hasNext()) {
				Customer cust = all.next();
				String sortKey = cust.getSortKey();// 排序KEY
				String name = cust.getAccountName();// 客户名称
				String mobile = cust.getMobilePhone();// 客户手机
				String addr3 = (String) cust.getFillerMap().get("cust_addr3_in_item");// Addr3
				String visitDt = (String) cust.getFillerMap().get("visit_date");// 最近拜访日期
				String typeNote = (String) cust.getFillerMap().get("cust_types_in_item");// 客户类型
				StringBuffer filler1 = new StringBuffer("");
				// The description joins sort key, name, address, mobile, visit date and type with
				// 'ü' and ends with 'ü'; a null map value is appended as "null".
				filler1.append(sortKey + 'ü' + name + 'ü' + addr3 + 'ü' + mobile + 'ü' + visitDt + 'ü' + typeNote + 'ü' + "");
				String qryCurrMonth = cust.getTagsForQry();
				// When the query tags include "@04.", everything from the first "04." onward is
				// appended.
				if ((!TextUtils.isEmpty(qryCurrMonth)) && qryCurrMonth.contains("@04.")) {
					qryCurrMonth = qryCurrMonth.substring(qryCurrMonth.indexOf("04."));
					filler1.append(qryCurrMonth);
				}
				String fillerStr = filler1.toString();
				if (!TextUtils.isEmpty(fillerStr)) {
					// The 200-character cap, applied after trimming, limits only the value put
					// under "filler1".
					if (fillerStr.trim().length() > 200) {
						fillerStr = fillerStr.trim().substring(0, 200);
					}
				}
				cust.getFillerMap().put("filler1", fillerStr);// 客户详细描述
				if (cust.getFillerMap() != null && cust.getFillerMap().get("filler2") != null) {
					// 周目标新增的时间
					String fil2Tmp = (String) cust.getFillerMap().get("filler2");
				}
				// Approvals are adjusted only for the payload; the customer's own approval string
				// is left unchanged.
				String autoApprovalStr = autoApprovalUnchkedTag(cust.getTagsSetInfo(), cust.getTagsApprovalInfo());
				Log.i("ReFotmatInfo[TagsSetInfo]", cust.getTagsSetInfo());
				Log.i("ReFotmatInfo[TagsApprovalInfo]", cust.getTagsApprovalInfo());
				Log.i("ReFotmatInfo[AutoApproval]", autoApprovalStr);
				tmp.append(String.valueOf(cust.getCreateId()) + 'þ' + cust.getTagsSetInfo() + 'þ' + autoApprovalStr + 'þ' + filler1);
				tmp.append('ÿ');// 客户记录间的分隔符
			}
			if (!TextUtils.isEmpty(tmp.toString()) && tmp.toString().contains(String.valueOf('ÿ'))) {
				result = tmp.toString();
				result = result.substring(0, result.lastIndexOf(String.valueOf('ÿ')));
			}
		}
		return result;
	}

	/*
	 * 空标签的待签核状态自动置为已签核
	 */
	private String autoApprovalUnchkedTag(String tagStr, String approvalStr) {
		// Both strings must be non-blank, longer than one character after trimming and contain
		// "@". Otherwise, or when their part counts differ, approvalStr is returned as is.
		if ((!TextUtils.isEmpty(tagStr)) && tagStr.trim().length() > 1 && tagStr.contains("@") && (!TextUtils.isEmpty(approvalStr)) && approvalStr.trim().length() > 1 && approvalStr.contains("@")) {
			// Limit -1 keeps trailing empty parts, so both arrays line up slot by slot.
			String[] tags = tagStr.split("@", -1);
			String[] status = approvalStr.split("@", -1);
			boolean chged = false;// 是否有签核修改
			if ((tags.length == status.length)) {
				int size = tags.length;
				StringBuilder sBuilder = new StringBuilder("");
				for (int x = 0; x < size; x++) {
					// For example, tags "A@@B" and approvals "1@0@2" give "1@1@2": the empty
					// middle tag's "0" becomes "1", while "2" stays because its tag is set.
					if (TextUtils.isEmpty(tags[x]) && !TextUtils.isEmpty(status[x]) && ("0".equals(status[x].trim()) || "2".equals(status[x].trim()))) {
						status[x] = "1";
						chged = true;
					}
					sBuilder.append("@");
					sBuilder.append((TextUtils.isEmpty(status[x])) ? "" : status[x].trim());
				}
				// Only a changed result is rebuilt; it has every status trimmed and the leading
				// "@" removed.
				if (chged) {
					return sBuilder.toString().replaceFirst("@", "");// 替换第一个@，因为第一个用不到
				}
			}
		}
		return approvalStr;
	}

}
