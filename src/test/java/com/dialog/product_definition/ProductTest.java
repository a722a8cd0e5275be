/*
 * Writes a params file to a temporary folder, builds an OtpProduct in BOOST mode on it and checks
 * which map each key reaches and how its text is parsed.
 */
package com.dialog.product_definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dialog.power.estimator.Util.OPERATION_MODE;
import com.dialog.product_definition.Product.PARAM_ID;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void paramsFileKeysLandInTheirMaps() throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList("advConsumption_Tx=5.5", "conConsumption_rx=6", "advDuration_Tx=0.4",
				"conDuration_CPUProc=0.7", "stackSize=1,000", "other_alwaysOnCurrent=1.5mA", "scaMaster=3.0",
				"scaSlave= 4 ", "prodName= DA ", "IFS=abc", "unknown=1"));
		Product product = new OtpProduct(file.getPath(), OPERATION_MODE.BOOST);
		// In BOOST mode advConsumption_ keys fill advBoostParams, leaving advParams at its 4.9
		// default.
		assertEquals(5.5, product.advBoostParams.get(PARAM_ID.Tx));
		assertEquals(4.9, product.advParams.get(PARAM_ID.Tx));
		// The suffix matches ignoring case, and comparing with a boxed 6.0 needs a stored Double,
		// not an Integer.
		assertEquals(6.0, product.conBoostParams.get(PARAM_ID.Rx));
		assertEquals(0.4, product.advDurationParams.get(PARAM_ID.Tx));
		assertEquals(0.7, product.conDurationParams.get(PARAM_ID.CPUProc));
		// Grouping commas are accepted and, in the next check, a unit after the number is dropped.
		assertEquals(1000.0, product.commonParams.get(PARAM_ID.stackSize));
		assertEquals(1.5, product.commonParams.get(PARAM_ID.alwaysOnCurrent));
		assertNull(product.commonParams.get(PARAM_ID.scaMaster));
		// scaSlave is kept as the Integer 4 while scaMaster's 3.0 is rejected, and prodName keeps
		// its trimmed text.
		assertEquals(4, product.commonParams.get(PARAM_ID.scaSlave));
		assertEquals("DA", product.commonParams.get(PARAM_ID.prodName));
		assertNull(product.commonParams.get(PARAM_ID.IFS));

		// An unreadable file leaves the defaults
		assertEquals(4.2, new SramBankProduct("missing.properties", OPERATION_MODE.NONE).advParams.get(PARAM_ID.Tx));
	}
}
