/*
 * Pulls the literal values back out of SQL IN expressions. The input is split at each "IN (" in
 * any case; the text up to the first ')' in each piece is then split on commas, with the
 * whitespace around them dropped.
 */
package de.zalronix.agentursteuerung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class SqlInParser
{
  private static final Pattern IN_PATTERN = Pattern.compile("\\s+IN\\s*\\(", Pattern.CASE_INSENSITIVE);
  private static final Pattern COMMA_SEPARATED_PATTERN = Pattern.compile("\\s*,\\s*");

  private SqlInParser()
  {
    // do nothing.
  }

  /**
   * Extracts comma-separated values from a SQL-IN expression
   * delivered by the SQLInBuilder.
   * 
   * @param input     SQL-expression
   * @return          Values in this SQL-expression
   */
  public static List<String> parseSqlInBuilderResult(final String input)
  {
    final List<String> result = new ArrayList<String>();
    final String[] split = IN_PATTERN.split(input);

    // Starting at 1 skips the text before the first IN. For example, "frage IN (1, 2) OR frage in
    // (3)" gives ["1", "2", "3"].
    for (int i = 1, splitCount = split.length; i < splitCount; i++)
    {
      // A piece without ')' adds nothing, while "IN ()" adds one empty string.
      final String valueList = substringBeforeFirst(')', split[i]);
      if (valueList != null)
      {
        final String[] values = COMMA_SEPARATED_PATTERN.split(valueList);
        result.addAll(Arrays.asList(values));
      }

    }

    return result;
  }

  private static String substringBeforeFirst(char c, String input)
  {
    final int index = input.indexOf(c);
    if (index >= 0)
    {
      return input.substring(0, index);
    }
    else
    {
      return null;
    }
  }
}
