package com.zoho.creator.framework.model.components.report

/**
 * A record waiting for approval, as the approval details give it.
 */
class ZCRecordApprovalElement(val record: ZCRecord)
