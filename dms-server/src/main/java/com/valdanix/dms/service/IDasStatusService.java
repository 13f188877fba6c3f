/*
 * Declares a DasStatus lookup by node id; the shown implementation returns null when nothing is
 * cached for the node.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.dto.DasStatus;

/**
 * DAS状态信息服务
 */
public interface IDasStatusService {

	public DasStatus getDasStatus(String nodeId);

}
