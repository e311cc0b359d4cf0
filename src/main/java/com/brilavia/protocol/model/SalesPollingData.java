/*
 * Bundles one sales polling response: a timestamp, seven counts, and lists of tagged customers,
 * purchase reviews, bulletins, owned machines, customers, customer relations, evaluations and
 * visit records. Counts and lists are separate fields with separate setters, so a count need not
 * match its list's size; for example, a caller can set a list of three items and leave its count
 * at 0. The only accessor with logic is getTimeStamp, which turns a missing timestamp into an
 * empty string.
 */
package com.brilavia.protocol.model;

import com.brilavia.model.CustomerRelation;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.model.OwnMachine;

import java.util.List;

/**
 * OwnMachine, CustomerRelation and EvaluateInfoEntity are imported from a different model package.
 * So ownMachineList does not hold this package's Ownmachine type, despite the similar name.
 */
public class SalesPollingData {
    /**
     * Stored as given by the setter; null handling and trimming happen only on read.
     */
    private String timeStamp;

    // 訪問件数
    private int visitCount;

    // 事前購入審査件数
    private int purchCount;
    
    // 回覧板件数
    private int bulletinCount;
    
    //「顧客関係情報」件数
    private int cusReCount;
    
    //「訪問記録件数」
    private int customerCount;
    
    //「評価」
    private int evaluateCount;
    
    //「機械情報件数」
    private int ownMachineCount;
    
    // 選択された顧客リスト
    private List<TCustSetTag> setTagList;

    // 選択を取り消された顧客リスト
    private List<TCustQryTag> qryTagList;

    /**
     * qryTagList and setTagList are independent, so the same customer may appear in both. Nothing
     * here removes duplicates.
     */
    public List<TCustQryTag> getQryTagList() {
        return qryTagList;
    }

    public void setQryTagList(List<TCustQryTag> qryTagList) {
        this.qryTagList = qryTagList;
    }

    public List<TCustSetTag> getSetTagList() {
        return setTagList;
    }

    public void setSetTagList(List<TCustSetTag> setTagList) {
        this.setTagList = setTagList;
    }

    /**
     * Returns "" when timeStamp is null; otherwise returns the value with leading and trailing
     * whitespace removed by String.trim. For example, a stored " 12345 " reads back as "12345".
     * The trim runs on every call, and the field keeps its untrimmed value.
     */
    public String getTimeStamp() {
        return null == timeStamp ? "" : timeStamp.trim();
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }


    /**
     * purchList and bulletinList hold the same element types as the matching lists in
     * MinisterPollingData.
     */
    public List<TPurchaseinadvanceWeb> getPurchList() {
        return purchList;
    }

    public void setPurchList(List<TPurchaseinadvanceWeb> purchList) {
        this.purchList = purchList;
    }

    public List<TWorkBulletinWeb> getBulletinList() {
        return bulletinList;
    }

    public void setBulletinList(List<TWorkBulletinWeb> bulletinList) {
        this.bulletinList = bulletinList;
    }

    // 事前購入審査リスト
    private List<TPurchaseinadvanceWeb> purchList;

    // 回覧板リスト
    private List<TWorkBulletinWeb> bulletinList;

    // 機械情報リスト
    private List<OwnMachine> ownMachineList;

    // 顧客リスト
    private List<TCustomerWeb> customerList;

    // 顧客関係リスト
    private List<CustomerRelation> cusReList;

    // 評価リスト
    private List<EvaluateInfoEntity> evaluateList;
    
    // 訪問記録リスト
    private List<PollingVisitData> visitWebList;

    public int getPurchCount() {
        return purchCount;
    }

    public void setPurchCount(int purchCount) {
        this.purchCount = purchCount;
    }

    public int getBulletinCount() {
        return bulletinCount;
    }

    public void setBulletinCount(int bulletinCount) {
        this.bulletinCount = bulletinCount;
    }

    public List<PollingVisitData> getVisitWebList() {
        return visitWebList;
    }

    public void setVisitWebList(List<PollingVisitData> visitWebList) {
        this.visitWebList = visitWebList;
    }

    public List<CustomerRelation> getCusReList() {
        return cusReList;
    }

    public void setCusReList(List<CustomerRelation> cusReList) {
        this.cusReList = cusReList;
    }

    public int getCusReCount() {
        return cusReCount;
    }

    public void setCusReCount(int cusReCount) {
        this.cusReCount = cusReCount;
    }

    public List<OwnMachine> getOwnMachineList() {
        return ownMachineList;
    }

    public void setOwnMachineList(List<OwnMachine> ownMachineList) {
        this.ownMachineList = ownMachineList;
    }

    public List<TCustomerWeb> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(List<TCustomerWeb> customerList) {
        this.customerList = customerList;
    }

    /**
     * customerCount is an int like the other counts and defaults to 0. No getter derives it from
     * customerList.
     */
    public int getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }
    
    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public List<EvaluateInfoEntity> getEvaluateList() {
        return evaluateList;
    }

    public void setEvaluateList(List<EvaluateInfoEntity> evaluateList) {
        this.evaluateList = evaluateList;
    }
    
    public int getOwnMachineCount() {
        return ownMachineCount;
    }

    public void setOwnMachineCount(int ownMachineCount) {
        this.ownMachineCount = ownMachineCount;
    }

}
