/*
 * Declares a sync that takes an Android Context and a SQLCipher SQLiteDatabase and returns an int.
 */
package com.brilavia.protocol.service;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

public interface IPortraitScoreProtocol
{
	public int syncPortraitScore(final Context context, final SQLiteDatabase db);
}
