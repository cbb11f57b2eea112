package de.zalronix.agentursteuerung.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * clone() ist flach: DistributionConfiguration.doOkAct gibt der Kopie die Liste der Tabelle
 * (dieselbe wie die des Originals), aendert Name und Id nur an der Kopie und sucht das Original
 * danach per indexOf in der Schemaliste.
 */
class TMSchemeDataTest {

    @Test
    void kopieTeiltVerteilungenAberNichtNameUndId() {
        TMSchemeData original = new TMSchemeData();
        original.setId(7);
        original.setName("Werktage");
        original.setDistributionList(new ArrayList<TMRoutingData>());

        TMSchemeData kopie = original.clone();
        kopie.setName("Wochenende");
        kopie.setId(-1);
        kopie.getDistributionList().add(new TMRoutingData(TMRoutingType.PROZENTROUTING));

        // Eine Aenderung der Verteilungen der Kopie erreicht das Original ...
        assertSame(original.getDistributionList(), kopie.getDistributionList());
        assertEquals(1, original.getDistributionList().size());
        // ... Name und Id nicht.
        assertEquals("Werktage", original.getName());
        assertEquals(7, original.getId());
        // Eine neu gesetzte Liste der Kopie ersetzt die des Originals nicht.
        kopie.setDistributionList(new ArrayList<TMRoutingData>());
        assertEquals(1, original.getDistributionList().size());
    }

    @Test
    void kopieIstEinAnderesSchemaAuchBeiGleicherId() {
        TMSchemeData original = new TMSchemeData();
        original.setId(-1);
        TMSchemeData kopie = original.clone();
        List<TMSchemeData> schemen = new ArrayList<TMSchemeData>();
        schemen.add(original);
        schemen.add(kopie);

        // editSchemeData findet so das alte Schema, nicht die Kopie.
        assertEquals(0, schemen.indexOf(original));
        assertEquals(1, schemen.indexOf(kopie));
    }
}
