package com.orange;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.groovy.ast.stmt.Statement;

public final class StatementGroup extends Statement {

   public final List statements;

   public StatementGroup(final List statements) {
      super();
      this.statements =
            (List) SqlText.mapStreamWithIndex(27, statements.stream())
                  .collect(Collectors.toList());
   }

   /**
    * Labels are applied in place to the stored list, and that same list is returned, not a copy.
    */
   public final List labelStatements() {
      final List<String> labels1 = getStatementLabels();
      final StatementLabelVisitor labeller1 =
            new StatementLabelVisitor(3, labels1);
      statements.forEach(labeller1);
      return statements;
   }

}
