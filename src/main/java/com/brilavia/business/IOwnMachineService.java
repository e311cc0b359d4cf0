package com.brilavia.business;

import com.brilavia.model.OwnMachine;

import java.util.List;

/**
 * @ClassName: IOwnMachineService
 * @Description: 机种机型获取下载
 */
public interface IOwnMachineService {
	/**
	 * @Title: getOwnMachineList
	 * @Description:获取机种机型信息
	 * @param customerId
	 * @return
	 */
	List<OwnMachine> getOwnMachineList(int customerId);

	/**
	 * @Title: getOwnMachineData
	 * @Description: 获取相关机种机型信息
	 * @param customerId
	 * @return
	 */
	List<OwnMachine> getOwnMachineData(int customerId);

	/**
	 * @Title: saveOwnMachineToLocal
	 * @Description: 本地临时储存机种机型信息
	 * @param ownMachine
	 * @param ouId
	 * @return
	 */
	int saveOwnMachineToLocal(OwnMachine ownMachine, int ouId);

	/**
	 * @param customerId
	 * @return
	 */
	List<OwnMachine> getOwnMachineList(String customerId);
}
