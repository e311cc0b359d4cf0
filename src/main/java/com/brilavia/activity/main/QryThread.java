/*
 * Runs a customer query off the UI thread and turns each returned Customer into a row map for the
 * contacts list. Callers set it up through the chained setters; the handler, service, context and
 * target list must all be set before start(), because run() uses them directly. run() builds an
 * ORDER BY clause and calls the service. If that query returns nothing, it falls back to a
 * full-text query. It then clears and refills the caller's dataMaps in place, marks rows that are
 * face-visit customers, and posts what=1 to the handler, which is the signal that the list is
 * ready.
 */
package com.brilavia.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brilavia.business.ICustomerService;
import com.brilavia.model.Customer;
import com.brilavia.model.OwnMachine;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.UseSubString;
import com.brilavia.utils.Utils;
import com.brilavia.utils.XmlData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class QryThread extends Thread {

	/**
	 * Receives the single what=1 message that ends every run, whether it succeeded, returned null
	 * or failed.
	 */
	private ContactsAct.CustListHandler handler = null;

	private ICustomerService custService;

	private Context context;
	/**
	 * List owned by the caller and filled in place from this thread, so it should only be read
	 * after the handler message arrives.
	 */
	private ArrayList<HashMap<String, Object>> dataMaps;

	private String custTypes;

	private String tons;

	private int noVisitMonth = 0;

	/**
	 * Code-to-label table that chgToPdtTonInfo uses to turn purchase product codes into display
	 * text.
	 */
	private String[] pdtTonTypes;

	private boolean currMonth;

	private List<String> conditionTags;

	private boolean qryPurchase;

	/**
	 * Picks the sort order: 0 sorts by name or by delivery date, 1 by numeric score descending, 2
	 * by numeric score ascending. Any other value leaves the order string empty.
	 */
	private int qryScore;

	/**
	 * Search text. It is passed to both queries and, only on the full-text path, also used as an
	 * in-memory substring filter.
	 */
	private String etStr;

	private boolean qryShareCusts = false;

	private boolean sortByStatus = false;

	/**
	 * Optional map whose brandTag, industryTag, targetTag and exhibitionTag entries become tag
	 * filters.
	 */
	private HashMap<String, String> tagMap;

	/**
	 * Each setter returns this, so a QryThread can be configured in one chained expression before
	 * start().
	 */
	public QryThread setHandler(ContactsAct.CustListHandler actHandler) {
		this.handler = actHandler;
		return this;
	}

	public QryThread setContext(Context context) {
		this.context = context;
		return this;
	}

	public QryThread setSortByStatus(boolean sortByStatus) {
		this.sortByStatus = sortByStatus;
		return this;
	}

	public QryThread setQryShareCusts(boolean needQry) {
		this.qryShareCusts = needQry;
		return this;
	}

	public QryThread setEtStr(String etStr) {
		this.etStr = etStr;
		return this;
	}

	public QryThread setQryScore(int qryScore) {
		this.qryScore = qryScore;
		return this;
	}

	public QryThread setQryPurchase(boolean qryPurchase) {
		this.qryPurchase = qryPurchase;
		return this;
	}

	public QryThread setCurrMonthCust(boolean currMonth) {
		this.currMonth = currMonth;
		return this;
	}

	public QryThread setConditionTags(List<String> conditionTags) {
		this.conditionTags = conditionTags;
		return this;
	}

	public QryThread setDataMaps(ArrayList<HashMap<String, Object>> dataMaps) {
		this.dataMaps = dataMaps;
		return this;
	}

	public QryThread setCustService(ICustomerService custService) {
		this.custService = custService;
		return this;
	}

	public QryThread setPdtTonTypes(String[] pdtTonTypes) {
		this.pdtTonTypes = pdtTonTypes;
		return this;
	}

	public QryThread setNoVisitMonth(int noVisitMonth) {
		this.noVisitMonth = noVisitMonth;
		return this;
	}

	public QryThread setCustTypes(String custTypes) {
		this.custTypes = custTypes;
		return this;
	}

	public QryThread setMcTons(String tons) {
		this.tons = tons;
		return this;
	}

	public QryThread setTagMap(HashMap<String, String> tagMap) {
		this.tagMap = tagMap;
		return this;
	}

	@Override
	public void run() {
		UseSubString useSubString = new UseSubString();
		String orderByMode = "";
		String brandTag = "";
		String industryTag = "";
		String targetTag = "";
		String exhibitionTag = "";
		// 如果是预购，按照交货日期排序，否则按名称的字母顺序升序（评分序号0，1，2）
		if (qryScore == 0) {
			// sortByStatus only flips the delivery-date direction, and only in purchase mode.
			if (qryPurchase)
				// 是否按照状态升序 还是降序
				if (sortByStatus) {
					orderByMode = "  order by delivery_date desc";
				} else {
					orderByMode = "  order by delivery_date asc";
				}
			else
				orderByMode = " order by SortKey asc,AccountName asc ";
		} else if (qryScore == 1) {
			// The cast makes scores compare as numbers, so "10" ranks above "9" in descending
			// order instead of following text order.
			orderByMode = "  order by cast(score as int) desc ";
		}
		// This is a separate if rather than an else-if, so it is checked even after the branches
		// above; only value 2 matches it.
		if (qryScore == 2) {
			orderByMode = "  order by cast(score as int) asc ";
		}

		Log.i(">>> orderbyMode > ", orderByMode);

		// A missing tagMap or key leaves that tag as "", so the service always gets strings, never
		// null.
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

		// Both query methods take the same thirteen arguments in the same order, so a change to
		// one call has to be mirrored in the other.
		List<Customer> customerList = custService.getMyContactsList(etStr,
				conditionTags, qryPurchase, currMonth, noVisitMonth, custTypes,
				tons, qryShareCusts, orderByMode, brandTag, industryTag,
				targetTag, exhibitionTag);

		// 如果模糊查询找不到 再走全文检索
		boolean fullSearch = false;
		if (customerList == null || customerList.size() < 1) {
			// Records that the fallback produced the list; this later turns on the etStr filtering
			// of each row.
			fullSearch = true;
			customerList = custService.getMyContactsListFullSearch(etStr,
					conditionTags, qryPurchase, currMonth, noVisitMonth,
					custTypes, tons, qryShareCusts, orderByMode, brandTag,
					industryTag, targetTag, exhibitionTag);
		}

		// A null result, even after the fallback, sends a bare message and leaves dataMaps
		// untouched. An empty non-null list takes the else path and clears dataMaps.
		if (customerList == null) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			Iterator<Customer> iter = customerList.iterator();
			// Cleared before the loop so only this query's rows remain; if an exception occurs
			// later, the rows added so far stay in the list.
			dataMaps.clear();
			try {
				// 脸面拜访生成SQL条件
				String allCustId = "";
				while (iter.hasNext()) {
					Customer customer = iter.next();
					// 脸面拜访生成SQL条件
					if ("".equals(allCustId)) {
						// Builds a quoted, comma-separated id list for getFaceVisitCusts, e.g. ids
						// 5 and 9 give '5','9'.
						allCustId = allCustId + "'" + customer.getCreateId()
								+ "'";
					} else {
						allCustId = allCustId + ",'" + customer.getCreateId()
								+ "'";
					}

					HashMap<String, Object> map;
					String addr3 = customer.getAddress13();
					// toString() requires the filler map to hold a non-null purchase_product;
					// otherwise the exception reaches the outer catch and a bare message is sent.
					String pdts = customer.getFillerMap().get("purchase_product").toString();

					if (!TextUtils.isEmpty(pdts) && pdts.trim().length() > 0) {
						pdts = chgToPdtTonInfo(pdts, pdtTonTypes);
					}

					int deliveryDivision = customer.getDeliveryDivision();

					// Any non-empty purchase_product adds the purchase label to the row's summary.
					String purchHas = "";
					if (TextUtils.isEmpty(customer.getFillerMap()
							.get("purchase_product").toString())) {
						purchHas = "";
					} else {
						purchHas = "预购";
					}
					// The period tag has its first two characters dropped to build every key
					// below, so it must be at least two characters long.
					String imptTagName = Utils
							.getPeriodTag(17);

					// A customer counts as important when the tags contain the key but not the
					// same key followed by '@'. The old key format is checked first, and the new
					// format only when the old one did not match.
					String imptKey = "目标[客户" + imptTagName.substring(2).trim()
							+ "]^";
					String imptKeyNot = "目标[客户"
							+ imptTagName.substring(2).trim() + "]^@";

					// 新重要客户
					String imptKeyNew = "重要客户"
							+ imptTagName.substring(2).trim() + "^";
					String imptKeyNotNew = "重要客户"
							+ imptTagName.substring(2).trim() + "^@";

					// Strategic-model keys come from the date period tag: the old format wraps it
					// in parentheses, the new one does not. Unlike the important keys, there is no
					// '@' exclusion.
					String highWrkTagName = DateUtils.getDatePeriodTag(
							1, ".");
					String highWrkKey = "战略机型客户(" + highWrkTagName.trim()
							+ ")^";

					String highWrkKeyNew = "战略机型客户"
							+ highWrkTagName.trim() + "^";

					String importantCust = "";
					String highWorkTimeCust = "";

					if (customer.getTagsForQry().contains(imptKey)
							&& !customer.getTagsForQry().contains(imptKeyNot)) {
						importantCust = "重要";
					}

					if (TextUtils.isEmpty(importantCust)) {
						if (customer.getTagsForQry().contains(imptKeyNew)
								&& !customer.getTagsForQry().contains(
										imptKeyNotNew)) {
							importantCust = "重要";
						}
					}

					if (customer.getTagsForQry().contains(highWrkKey)) {
						highWorkTimeCust = "战略";
					}

					if (TextUtils.isEmpty(highWorkTimeCust)) {
						if (customer.getTagsForQry().contains(highWrkKeyNew)) {
							highWorkTimeCust = "战略";
						}
					}

					String custType = "";

					if (1 == deliveryDivision) {
						custType = "老客户";
					} else if (2 == deliveryDivision) {
						custType = "竞品";
					}

					// This chain decides the final label: divisions 1, 2 and 3 each get one, and
					// any other value keeps custType empty.
					if (deliveryDivision == 1)
						custType = "老客户";
					else if (deliveryDivision == 2)
						custType = "竞品客户";
					else if (deliveryDivision == 3)
						custType = "新入行客户";

					StringBuffer totalMsg = new StringBuffer();
					String typeNote = "";

					String viceCharge1 = customer.getViceCharge1();
					String viceCharge2 = customer.getViceCharge2();
					String filler1 = customer.getFiller1();
					String filler2 = customer.getFiller2();

					String currentScore;
					// A null score, or one starting with '-', is shown as the pending-completion
					// label; an empty score adds nothing.
					if (customer.getScore() == null) {
						currentScore = "待完善";
					} else {
						currentScore = customer.getScore();
					}
					if (!TextUtils.isEmpty(currentScore)) {
						if (currentScore.startsWith("-")) {
							totalMsg.append("待完善 ");
						} else {
							totalMsg.append(currentScore + " ");
						}
					}

					if (!TextUtils.isEmpty(purchHas)) {
						totalMsg.append(purchHas + " ");
					}

					if (!TextUtils.isEmpty(importantCust)) {
						totalMsg.append(importantCust + " ");
						System.out.println("重要：" + customer.getCreateId());
					}
					if (!TextUtils.isEmpty(highWorkTimeCust)) {
						totalMsg.append(highWorkTimeCust + " ");
					}
					if (!TextUtils.isEmpty(custType)) {
						totalMsg.append(custType + " ");
					}

					// Every part is appended with a trailing space, so any appended part makes
					// contains(" ") true and the last space is cut, e.g. "80 X " becomes "80 X".
					if (totalMsg.toString().contains(" ")) {
						typeNote = totalMsg.toString();
						typeNote = typeNote.substring(0,
								typeNote.lastIndexOf(" "));
					}
					map = new HashMap<String, Object>();
					// tv1 must hold an Integer id, because the face-visit step casts it back to
					// Integer.
					map.put("tv1", customer.getCreateId());
					map.put("tv2", customer.getAccountName());

					// The address12 fallback applies only to tv3; the address13 key below still
					// stores the raw value.
					if (TextUtils.isEmpty(addr3)) {
						addr3 = customer.getAddress12();
					}

					map.put("tv3", addr3);
					map.put("tv4", customer.getMobilePhone());

					map.put("tv5", customer.getSortKey());

					String visitDt = (String) customer.getFillerMap().get(
							"visit_date");
					String deliveryDt = (String) customer.getFillerMap().get(
							"delivery_date");

					// Values longer than ten characters keep characters 2 to 9, so yyyy-MM-dd
					// HH:mm becomes yy-MM-dd; delivery dates also get slashes, as yy/MM/dd. A
					// value of exactly ten characters stays whole.
					if (!TextUtils.isEmpty(visitDt) && visitDt.length() > 10) {
						visitDt = visitDt.substring(2, 10);
					}

					if (!TextUtils.isEmpty(deliveryDt)
							&& deliveryDt.length() > 10) {
						deliveryDt = deliveryDt.substring(2, 10).replace("-",
								"/");
					}

					map.put("tv7", visitDt);
					map.put("tv8", customer.getOppStageShow() + " " + pdts);
					map.put("tv9", deliveryDt);
					map.put("tv10", customer.getIndustryCustomMain());
					map.put("tv11", typeNote);

					map.put("tv12", viceCharge1);
					map.put("tv13", viceCharge2);
					map.put("tv14", filler1);
					map.put("tv15", filler2);
					map.put("tv16", customer.getMainCharge());

					map.put("ContactMeans_c", customer.getVisitedMode());

					map.put("deliveryDivision", customer.getDeliveryDivision());

					map.put("description", customer.getDescription());
					map.put("description", customer.getDescription());
					map.put("startYearSH", customer.getStartYearSH());
					map.put("significance", customer.getSignificance());
					map.put("accountType", customer.getAccountType());

					map.put("address11", customer.getAddress11());
					map.put("address12", customer.getAddress12());
					map.put("address13", customer.getAddress13());
					map.put("address14", customer.getAddress14());
					map.put("industryCustomMain",
							customer.getIndustryCustomMain());
					map.put("probability", customer.getProbability());
					map.put("creditDegree", customer.getCreditDegree());

					map.put("id", customer.getId());

					// 搜索过滤
					boolean arrowAdd = true;
					// 全文检索时，再按拼接后的各字段内容过滤检索词
					if (!TextUtils.isEmpty(etStr) && fullSearch) {
						// 字典表取显示值
						String v_deliveryDivision = "";
						v_deliveryDivision = useSubString
								.returnKey(
										XmlData.getList(context,
												"strHcsCustomerType"),
										String.valueOf(customer
												.getDeliveryDivision()));

						String v_accountType = "";
						v_accountType = useSubString
								.returnKey(
										XmlData.getList(context,
												"strCustomerKind"),
										String.valueOf(customer
												.getAccountType()));

						String v_significance = "";
						v_significance = useSubString
								.returnKey(
										XmlData.getList(context,
												"strImportanceDegree"),
										String.valueOf(customer
												.getSignificance()));

						String v_industryCustomMain = "";
						v_industryCustomMain = useSubString
								.returnKey(
										XmlData.getList(context,
												"strMainIndustry"),
										String.valueOf(customer
												.getIndustryCustomMain()));

						StringBuilder stb = new StringBuilder();
						stb.append(customer.getAccountName() + ",");
						stb.append(customer.getMobilePhone() + ",");
						stb.append(customer.getAddress11() + ",");
						stb.append(customer.getAddress12() + ",");
						stb.append(customer.getAddress13() + ",");
						stb.append(customer.getAddress14() + ",");
						stb.append(v_deliveryDivision + ",");
						stb.append(v_accountType + ",");
						stb.append(v_significance + ",");
						stb.append(v_industryCustomMain + ",");
						stb.append(customer.getStartYearSH() + ",");
						stb.append(customer.getDescription() + ",");

						// Product types 1 and 2 read the maker from different brand lists; any
						// other type leaves the maker empty.
						for (OwnMachine om : customer.getCusMachine()) {
							String mMaker = "";
							String mType = "";

							String mParam = "";

							short m_productType_c = om.getProductType();
							short m_maker_c = om.getMaker();
							short m_tonLevelType_c = om
									.getTonLevelType();

							mType = useSubString.returnKey(XmlData
									.getList(context,
											"strMachineKind"), String
									.valueOf(m_productType_c));

							if (m_productType_c == 1)
								mMaker = useSubString.returnKey(
										XmlData.getList(context,
												"strminiBrand"),
										String.valueOf(m_maker_c));
							if (m_productType_c == 2)
								mMaker = useSubString.returnKey(
										XmlData.getList(context,
												"stroilBrand"),
										String.valueOf(m_maker_c));

							mParam = useSubString.returnKey(XmlData
									.getList(context, "strtontype"),
									String.valueOf(m_tonLevelType_c));

							stb.append(mType + ",");
							stb.append(mMaker + ",");
							stb.append(mParam + ",");
							stb.append(om.getType() + ",");
							stb.append(om.getPurchasedYear() + ",");
							stb.append(om.getComments() + ",");
						}

						for (RelationshipPeople rs : customer
								.getCusRelation()) {
							String relateManName = "";
							String mobilePhone = "";
							String comments = "";

							String relationType = "";
							relateManName = rs.getRelateManName();
							short relType_c = rs.getRelationType();
							relationType = useSubString.returnKey(
									XmlData.getList(context,
											"strRelated"), String
											.valueOf(relType_c));

							mobilePhone = rs.getMobilePhone();
							comments = rs.getComments();

							stb.append(relateManName + ",");
							stb.append(relationType + ",");
							stb.append(mobilePhone + ",");
							stb.append(comments + ",");
						}
						// totalMsg still ends with its trailing space here, so the search text can
						// match its labels.
						stb.append(totalMsg + ",");
						if (stb.indexOf(etStr) == -1)
							arrowAdd = false;

					}
					if (arrowAdd) {
						dataMaps.add(map);
					}
				}

				// 脸面拜访客户(视觉呈现)
				int selectFaceVisitCount = 0;
				List<Integer> faceVisitCusts = custService
						.getFaceVisitCusts(allCustId);
				if (faceVisitCusts != null && faceVisitCusts.size() > 0) {
					selectFaceVisitCount = faceVisitCusts.size();
					for (HashMap<String, Object> map : dataMaps) {
						int custId = (Integer) map.get("tv1");
						// Ids of zero or below are always marked false.
						if (custId > 0 && faceVisitCusts.contains(custId)) {
							map.put("faceVisitType", true);
						} else {
							map.put("faceVisitType", false);
						}
					}
				}

				// On success the message carries qryPurchase and the face-visit count in a Bundle;
				// the other paths send no Bundle.
				Message msg = new Message();
				msg.what = 1;
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("qryPurchase", qryPurchase);
				mBundle.putInt("selectFaceVisitCount", selectFaceVisitCount);
				msg.setData(mBundle);
				handler.sendMessage(msg);

			} catch (Exception e) {
				// Any failure during row building still sends what=1, so the waiting screen is
				// always released.
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 客户级别与机型画面表示
	 */
	private String chgToPdtTonInfo(String pdts, String[] pdtTonTypes) {
		// Maps a comma-separated list of product codes to slash-separated labels. A single code
		// returns the special-style label as is, or "other" when the table has no label for it.
		if (!TextUtils.isEmpty(pdts) && pdts.trim().length() > 0) {
			UseSubString us = new UseSubString();

			if (!pdts.contains(",")) {

				if ("特殊式样".equals(pdts.trim())) {
					return "特殊式样";
				} else {
					return us.returnValue(pdtTonTypes, pdts).equals("") ? "其他"
							: us.returnValue(pdtTonTypes, pdts);
				}

			} else {

				// The -1 limit keeps empty trailing pieces, which the isEmpty check then skips.
				// Pieces whose trimmed length is one character or less are also skipped.
				String[] orgInfos = pdts.split(",", -1);
				int size = orgInfos.length;

				StringBuilder tonsBuilder = new StringBuilder("");

				for (int x = 0; x < size; x++) {

					if (!TextUtils.isEmpty(orgInfos[x])
							&& orgInfos[x].trim().length() > 1) {

						String ton = "";

						if ("特殊式样".equals(orgInfos[x].trim())) {
							ton = "特殊式样";
						} else {
							ton = us.returnValue(pdtTonTypes, orgInfos[x]
									.trim());

							if (TextUtils.isEmpty(ton)) {
								ton = "其他";
							}
						}

						// Duplicates are skipped by comparing whole labels, so a label already
						// in the built string is not added again. For example, codes a,b,a mapping
						// to X,Y,X give "/X/Y".
						if (!(tonsBuilder.toString() + "/").contains("/" + ton + "/")) {
							tonsBuilder.append("/" + ton);
						}
					}

				}

				// Removes the leading slash, e.g. "/X/Y" becomes "X/Y". When no piece survives,
				// the method falls through and returns "".
				if (tonsBuilder.toString().length() > 1) {
					return tonsBuilder.toString().replaceFirst("/", "");
				}
			}
		}

		return "";
	}

}
