/*
 * Checks that startup fails with an IllegalStateException carrying a cause while another PhysX
 * foundation exists, and that physics() still succeeds once that foundation is released.
 */
package com.alvevo.authcore.voxel.common.physx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import de.fabmax.physxjni.Loader;

import org.junit.Test;

import physx.PxTopLevelFunctions;
import physx.common.PxDefaultAllocator;
import physx.common.PxDefaultErrorCallback;
import physx.common.PxFoundation;

// Needs a JVM of its own (forkMode in pom.xml): PhysX must not have started yet.
public class EntityDamagePhysXFailureTest
{
	@Test
	public void existingFoundationFailsUntilReleased()
	{
		// Loads the native libraries so a foundation can be created here before EntityDamagePhysX
		// makes its own.
		Loader.load();
		PxFoundation foreign = PxTopLevelFunctions.CreateFoundation(PxTopLevelFunctions.getPHYSICS_VERSION(),
			new PxDefaultAllocator(), new PxDefaultErrorCallback());
		try
		{
			// PhysX keeps one foundation at a time, so startup is expected to fail while the
			// foreign one is alive.
			EntityDamagePhysX.initialize();
			fail();
		}
		catch (IllegalStateException expected)
		{
			assertEquals("PhysX non e' partito", expected.getMessage());
			assertNotNull(expected.getCause());
		}
		foreign.release();
		// A failed start is not kept as final: after the release, physics() starts PhysX and
		// returns an object.
		assertNotNull(EntityDamagePhysX.physics());
	}
}
