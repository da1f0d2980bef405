/*
 * Checked exception thrown when a 403 response body carries the incompatible-server-version code.
 */
package com.calnenia.pokerbattleplus.broker;

public class IncompatibleVersionException extends Exception
{
}
