/*
 * Tree node holding an IFormula; resetAll and evaluate first recurse into the nodes fetched by
 * GetAddress for indexes 1 through GetNumberOfNodes(), then act on this node's own formula.
 * evaluate threads two growing vectors, tag ids and results, through the walk, so each formula
 * runs after those below it and receives their results.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.engine.lib.ESLTreeController;

import java.util.Vector;


class pFormulaObject extends ESLTreeController {

    public pFormulaObject() {
    }

    public void showTree() {
        for (int i = 1; i <= GetNumberOfNodes(); i++) {
            pFormulaObject pfo = (pFormulaObject)GetAddress(8192, i);
            if (null == pfo) return;
            pfo.showTree();
        }
        if (null != object) {
            int d = (int)Depth();
            String s = "";
            for (int j = 0; j < d; j++) s = s.concat("0");
            s = s.concat(((IFormula)object).getID());
        }
    }

    public void resetAll() {
        for (int i = 1; i <= GetNumberOfNodes(); i++) {
            pFormulaObject pfo = (pFormulaObject)GetAddress(8192, i);
            // Returns at the first null node, so the nodes after it and this node's own formula
            // are not reset.
            if (null == pfo) return;
            pfo.resetAll();
        }
        if (null != object) {
            ((IFormula)object).reset();
        }
    }

    public void evaluate(Vector FormulaObjects, Vector tags, Vector data)
            throws Exception {
        for (int i = 1; i <= GetNumberOfNodes(); i++) {
            pFormulaObject pfo = (pFormulaObject)GetAddress(8192, i);
            pfo.evaluate(FormulaObjects, tags, data);
        }
        // Only formulas listed in FormulaObjects are evaluated; other nodes still have the nodes
        // below them walked.
        if ((null != object) && (FormulaObjects.indexOf(object) >= 0)) {
            IFormula fo = (IFormula)object;
            // Earlier results are registered only when there are any; this formula's id and value
            // are then appended for the nodes visited after it.
            if (tags.size() > 0) {
                fo.registerData(tags, data);
            }

            tags.addElement(fo.getID());
            data.addElement(fo.evaluate());

        }
    }
}
