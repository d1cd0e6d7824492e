/*
 * Wraps one TRS server connection opened by the constructor and runs a single paged search over
 * it. executeSelect reads the requested page's records into FLFGVo objects holding id, channel and
 * title. It appends the total record count as the last list element, then closes both the result
 * set and the connection. Connection and query errors are printed and rethrown as
 * RuntimeException.
 */
package com.mimelor.exke.resource.adapter.trs.dao;

import com.mimelor.exke.resource.vo.trs.FLFGVo;
import com.trs.client.TRSConnection;
import com.trs.client.TRSException;
import com.trs.client.TRSResultSet;

import java.util.ArrayList;
import java.util.List;

public class TRSServerDao {

	/**
	 * Null until connect succeeds, and reset to null once executeSelect finishes, so another
	 * select needs connect first.
	 */
	TRSConnection conn = null;

	/**
	 * 构造方法 方法描述  自动连接到服务器
	 */
	public TRSServerDao(String host, String port, String account, String password, String options)
	{
		try {
			connect(host, port, account, password, options);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 连接到服务器
	 * @param host:
	 *            远程服务器IP 地址或域名
	 * @param port:
	 *            命令接口端口
	 * @param account:
	 *            登陆系统的用户名
	 * @param password:
	 *            登陆系统的密码
	 */
	public void connect(String host, String port, String account, String password, String options) {
		// An open connection is kept, so a second connect with other settings has no effect.
		if (conn != null) {
			return;
		}
		try {
			conn = new TRSConnection();
			conn.connect(host, port, account, password, options);
		} catch (TRSException e) {
			System.out.println("ErrorCode: " + e.getErrorCode());
			System.out.println("ErrorString: " + e.getErrorString());
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 检索方法
	 * @param dbName:
	 *            库名
	 * @param whereCondition:
	 *            查询条件
	 * @param sortMethod:
	 *            排序方式
	 * @param stat:
	 *            统计选项
	 * @param defaultCols:
	 *            默认字段
	 * @param searchOption:
	 *            查询选项
	 * @param hitPointType:
	 *            Like High命中点
	 * @param bContinue:
	 *            离散检索
	 * @param pageNo:
	 * 			    当前第几页
	 * @param pageSize:
	 * 				每页条数
	 */
	public List<Object> executeSelect(String dbName, String whereCondition,
									  String sortMethod, String stat, String defaultCols, int searchOption,
									  int hitPointType, boolean bContinue, Integer pageNo, Integer pageSize)
	{
		TRSResultSet rs = null;
		try {
			rs = conn.executeSelect(dbName, whereCondition, sortMethod, stat,
					defaultCols, searchOption, hitPointType, bContinue);
			List<Object> result = new ArrayList<>();

			FLFGVo flfg = null;
			// Records are taken by zero-based index: pageNo 2 with pageSize 10 reads 10 through
			// 19, stopping early at the record count. pageNo and pageSize must not be null.
			for(int i=(pageNo-1)*pageSize;i<pageNo*pageSize&&i<rs.getRecordCount();i++){
				rs.moveTo(0, i);
				flfg = new FLFGVo();
				result.add(flfg);
				flfg.setMetaDataId(rs.getInt(FLFGVo.FIELD_METADATAID));
				flfg.setChannelId(rs.getInt(FLFGVo.FIELD_CHANNELID));
				flfg.setTitle(rs.getString(FLFGVo.FIELD_TITLE));
			}

			// The count is the size of the whole result, not of the page, and it is the list's
			// last element even when the page is empty.
			result.add(rs.getRecordCount());
			return result;
		} catch (TRSException e) {
			System.out.println("ErrorCode: " + e.getErrorCode());
			System.out.println("ErrorString: " + e.getErrorString());
			throw new RuntimeException(e);
		} finally {
			// The result set and the connection are both closed whether the search succeeds or
			// fails.
			if (rs != null) {
				rs.close();
			}
			rs = null;
			if (conn != null) {
				conn.close();
			}
			conn = null;
		}
	}
}
