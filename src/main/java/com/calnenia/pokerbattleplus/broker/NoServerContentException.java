package com.calnenia.pokerbattleplus.broker;

/**
 * Used as a catch all to determine if an error has happened in trying to retrieve the content
 * from the server. Most of the fetch content methods should be handled by this.. but some might
 * need finer grained exceptions where this would be insufficient.
 */
public class NoServerContentException extends Exception
{
}
