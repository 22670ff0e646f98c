/*
 * Local store for app messages. save writes one row per message. The update helpers change status,
 * validatestatus or syncstatus, matched by pmid, local _id or sender and type. The queries read
 * received (IN) rows for one recipient, either per type or folded into one row per conversation
 * for the message list. Every database call holds the shared dbhelper lock.
 */
package com.lorrero.jianbuzou.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorrero.jianbuzou.entity.resp.MessageResp;

/**
 * 消息表：收到(IN)与发出(OUT)的应用消息（好友请求、比赛邀请、招呼等）。
 * status 1 为未读，0 为已读，3 为请求已接受；syncstatus 1 为已从消息列表删除。
 */
public class Messagedb extends Rootdb {

	public Messagedb(Context context) {
		super(context);
	}

	/** 保存一条消息，direction 为 "IN" 或 "OUT" */
	public void save(MessageResp msg, String direction, int syncstatus) {
		// The values are built outside the lock; only the insert needs it.
		ContentValues values = new ContentValues();
		values.put("pmid", msg.getPmid());
		values.put("parentid", msg.getParentid());
		values.put("pmtype", msg.getPmtype());
		values.put("subject", msg.getSubject());
		values.put("message", msg.getMessage());
		values.put("dateline", msg.getDateline());
		values.put("status", msg.getStatus());
		values.put("oper1", msg.getOper1());
		values.put("fromuserid", msg.getFromuserid());
		values.put("fromusername", msg.getFromusername());
		values.put("fromuserheadpicurl", msg.getFromuserheadpicurl());
		values.put("touserid", msg.getTouserid());
		values.put("tousername", msg.getTousername());
		values.put("touserheadpicurl", msg.getTouserheadpicurl());
		values.put("direction", direction);
		values.put("syncstatus", syncstatus);
		synchronized (dbhelper) {
			dbhelper.getWritableDatabase().insert("lorrero_message", null, values);
		}
	}

	/** 最大的消息 id（pmid） */
	public long queryMaxid() {
		synchronized (dbhelper) {
			// max over no rows gives one row holding NULL, which the cursor reads as 0, so an
			// empty table returns 0.
			Cursor c = dbhelper.getReadableDatabase().rawQuery("select max(pmid) from lorrero_message", null);
			try {
				return c.moveToFirst() ? c.getLong(0) : 0;
			} finally {
				c.close();
			}
		}
	}

	/**
	 * set and where are concatenated into the SQL, so callers pass fixed fragments and supply
	 * values only through args. The args fill each ? in order, set placeholders first;
	 * updateMsgStatus(_id, status), for example, passes status before _id.
	 */
	private void update(String set, String where, Object[] args) {
		synchronized (dbhelper) {
			dbhelper.getWritableDatabase().execSQL("update lorrero_message set " + set + " where " + where, args);
		}
	}

	/** 请求已接受：状态改为 3 */
	public void updateMsgStatus(int pmid) {
		update("status=3", "pmid=?", new Object[] { pmid });
	}

	/** 按本地 _id 修改已读状态 */
	public void updateMsgStatus(int _id, int status) {
		update("status=?", "_id=?", new Object[] { status, _id });
	}

	/** 验证消息已处理 */
	public void updateValidateStatus(int pmid) {
		update("validatestatus=1", "pmid=?", new Object[] { pmid });
	}

	/** 比赛邀请全部设为已读 */
	public void updateActivteMsgStatus() {
		// Only unread (status 1) otherinvite rows change; accepted rows at status 3 keep their
		// state.
		update("status=0", "pmtype='otherinvite' and status=1", new Object[0]);
	}

	/** 从消息列表删除某人发来的某类消息 */
	public void updateSyncStatus(Integer fromuserid, String pmtype, Integer touserid) {
		// Hides rows from the message list without deleting them, because queryMessageList reads
		// only syncstatus 0.
		update("syncstatus=1", "fromuserid=? and pmtype=? and touserid=?", new Object[] { fromuserid, pmtype,
				touserid });
	}

	/** 某活动未读的某类消息数 */
	public int queryUnreadMsgNum(int userid, String pmtype, int activeid) {
		synchronized (dbhelper) {
			Cursor c = dbhelper.getReadableDatabase().rawQuery(
					"select count(*) from lorrero_message where touserid=? and pmtype=? and oper1=? and status=1",
					new String[] { String.valueOf(userid), pmtype, String.valueOf(activeid) });
			try {
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		}
	}

	/** 收到的某类消息，新的在前，每条为 "发送人：内容" */
	public List<String> queryByType(int userid, String pmtype) {
		List<String> list = new ArrayList<String>();
		// Reuses queryRowsByType and keeps only its text field, so the ordering and filters are
		// the same.
		for (Map<String, Object> row : queryRowsByType(userid, pmtype)) {
			list.add((String) row.get("text"));
		}
		return list;
	}

	/** 收到的某类消息，新的在前，text 为 "发送人：内容"，另有 pmid、dateline、status 与发送人的 id、昵称、头像 */
	public List<Map<String, Object>> queryRowsByType(int userid, String pmtype) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (dbhelper) {
			Cursor c = dbhelper.getReadableDatabase().rawQuery(
					"select fromusername,message,pmid,dateline,status,fromuserid,fromuserheadpicurl from lorrero_message "
							+ "where touserid=? and pmtype=? and direction='IN' order by _id desc",
					new String[] { String.valueOf(userid), pmtype });
			try {
				while (c.moveToNext()) {
					Map<String, Object> row = new HashMap<String, Object>();
					// A null name or message is joined as the word null, giving for example
					// "null：hi".
					row.put("text", c.getString(0) + "：" + c.getString(1));
					row.put("fromusername", c.getString(0));
					row.put("pmid", c.getInt(2));
					row.put("dateline", c.getString(3));
					row.put("status", c.getInt(4));
					row.put("fromuserid", c.getInt(5));
					row.put("fromuserheadpicurl", c.getString(6));
					list.add(row);
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 消息列表：收到且未删除的消息，好友/密友请求各合为一行，比赛邀请按活动、其他按发送人与类型合为一行，
	 * 每行为最新一条，count 为未读数，status 有未读时为 1
	 */
	public List<Map<String, Object>> queryMessageList(int userid) {
		// LinkedHashMap keeps keys in first-seen order. Rows arrive newest first, so both the list
		// order and each row's fields come from the most recent message of its group.
		Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
		synchronized (dbhelper) {
			Cursor c = dbhelper.getReadableDatabase().rawQuery(
					"select _id,pmid,pmtype,subject,message,dateline,status,oper1,fromuserid,fromusername,"
							+ "fromuserheadpicurl,touserid from lorrero_message where touserid=? and direction='IN' "
							+ "and syncstatus=0 order by _id desc", new String[] { String.valueOf(userid) });
			try {
				while (c.moveToNext()) {
					String pmtype = c.getString(2);
					// Grouping key: every validate* type folds into one row per type whatever the
					// sender. otherinvite groups by oper1, so activity 42 gives "otherinvite42".
					// Any other type T groups by sender, so sender 7 gives "T7".
					String key = pmtype.startsWith("validate") ? pmtype
							: "otherinvite".equals(pmtype) ? pmtype + c.getString(7) : pmtype + c.getInt(8);
					Map<String, Object> row = rows.get(key);
					// Only the first, newest row of a group fills the fields; later rows only add
					// to the unread tally.
					if (row == null) {
						row = new HashMap<String, Object>();
						row.put("_id", c.getInt(0));
						row.put("pmid", c.getInt(1));
						row.put("pmtype", pmtype);
						row.put("subject", c.getString(3));
						// The same subject value is exposed under both keys.
						row.put("activename", c.getString(3));
						row.put("msg", c.getString(4));
						row.put("time", c.getString(5));
						row.put("oper1", c.getString(7) == null ? "" : c.getString(7));
						row.put("fromuserid", c.getInt(8));
						row.put("fromusername", c.getString(9));
						row.put("fromuserhead", c.getString(10));
						row.put("touserid", c.getInt(11));
						row.put("myuserid", userid);
						row.put("status", 0);
						row.put("count", 0);
						rows.put(key, row);
					}
					// Each unread row in the group adds one. Three messages from one sender with
					// statuses 1, 0, 1 give count 2 and status 1. Groups with no status 1 row stay
					// at status 0 and count 0.
					if (c.getInt(6) == 1) {
						row.put("status", 1);
						row.put("count", (Integer) row.get("count") + 1);
					}
				}
			} finally {
				c.close();
			}
		}
		return new ArrayList<Map<String, Object>>(rows.values());
	}
}
