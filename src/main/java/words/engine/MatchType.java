/*
 * Result of an index lookup: no match, prefix only, whole word only, or both.
 */
package words.engine;

enum MatchType {
  None, Prefix, Word, WordAndPrefix;
}
