/*
 * Checks that concurrent first calls to physics() start PhysX once and get the same object. It
 * also checks that tolerances() and material() hand out shared instances with fixed friction and
 * restitution, and that a negative thread count still gives a scene that steps.
 */
package com.alvevo.authcore.voxel.common.physx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import physx.physics.PxPhysics;

// In name order, so that the first test finds PhysX not yet started.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EntityDamagePhysXTest
{
	@Test
	public void firstCallsFromTwoThreadsStartOnce() throws InterruptedException
	{
		// The latch holds the main thread until the async task is running, so both first calls to
		// physics() happen at about the same time.
		CountDownLatch start = new CountDownLatch(1);
		CompletableFuture<PxPhysics> other = CompletableFuture.supplyAsync(() ->
		{
			start.countDown();
			return EntityDamagePhysX.physics();
		});
		start.await();
		PxPhysics mine = EntityDamagePhysX.physics();
		// Both threads getting one instance shows that only one start took effect.
		assertSame(mine, other.join());
		assertSame(mine, EntityDamagePhysX.physics());
	}

	@Test
	public void handsOutSharedObjects()
	{
		assertSame(EntityDamagePhysX.tolerances(), EntityDamagePhysX.tolerances());
		assertSame(EntityDamagePhysX.material(), EntityDamagePhysX.material());
		// A delta of 0 demands exact float matches for the values set at startup.
		assertEquals(0.9f, EntityDamagePhysX.material().getStaticFriction(), 0f);
		assertEquals(0.9f, EntityDamagePhysX.material().getDynamicFriction(), 0f);
		assertEquals(0.02f, EntityDamagePhysX.material().getRestitution(), 0f);
	}

	@Test(timeout = 10000)
	public void negativeThreadCountStillSimulates()
	{
		// The timeout stops the test if a dispatcher built from -4 threads hangs the scene. Any
		// height under 10 shows the box moved.
		assertTrue(FallingBoxExample.dropBox(-4) < FallingBoxExample.START_HEIGHT);
	}
}
