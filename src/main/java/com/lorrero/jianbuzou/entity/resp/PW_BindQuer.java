package com.lorrero.jianbuzou.entity.resp;

import java.util.List;

/**
 * 血压计绑定查询（BloodQuery）返回
 */
public class PW_BindQuer {

	private String resultCode;// 0000 已绑定，2001 未绑定
	private List<BloodQueryVO> bloodQueryList;// 绑定的用户

	public PW_BindQuer() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<BloodQueryVO> getBloodQueryList() {
		return bloodQueryList;
	}

	public void setBloodQueryList(List<BloodQueryVO> bloodQueryList) {
		this.bloodQueryList = bloodQueryList;
	}
}
