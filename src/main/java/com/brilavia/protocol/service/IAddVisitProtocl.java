/*
 * Declares two calls: one submits visit, purchase and site data together, and one fetches visits
 * as text.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.PurchData;
import com.brilavia.protocol.model.ResultData;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.protocol.model.VisitData;

public interface IAddVisitProtocl
{
    /**
     * visitType is a separate short rather than part of VisitData, and the result comes back as
     * ResultData.
     */
    public ResultData add(final VisitData visitData, final short visitType,final PurchData purchData,final SiteEntity siteEntity)throws Exception;
    /**
     * Returns the visits for a customer and query date as one unparsed String.
     */
    public String getVisit(final String forwardID, final String customerId, final String queryDate)throws Exception;
}
