package com.calnenia.pokerbattleplus.sharehand;

/**
 * The ranges server's answer to a shared hand; no part of it is read.
 */
public class ShareHandResponse {
}
