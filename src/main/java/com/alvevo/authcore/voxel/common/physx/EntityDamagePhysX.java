/*
 * Lazily loads the PhysX native library once and builds one shared foundation, physics object and
 * material, which the accessors below hand out after triggering that setup. Setup uses
 * double-checked locking on an atomic flag. If any step fails, the partly built physics and
 * foundation are released and nulled, and the flag stays false, so a later call tries again.
 */
package com.alvevo.authcore.voxel.common.physx;

import de.fabmax.physxjni.Loader;

import java.util.concurrent.atomic.AtomicBoolean;

import physx.PxTopLevelFunctions;
import physx.common.PxDefaultAllocator;
import physx.common.PxDefaultCpuDispatcher;
import physx.common.PxDefaultErrorCallback;
import physx.common.PxFoundation;
import physx.common.PxTolerancesScale;
import physx.physics.PxMaterial;
import physx.physics.PxPhysics;

/**
 * Inizializza una sola volta, in modo pigro, la foundation, il PxPhysics e il materiale condivisi di
 * PhysX. Qualsiasi eccezione lanciata durante {@link #initialize()} viene rilanciata come
 * {@code "PhysX non e' partito"}.
 */
public final class EntityDamagePhysX
{
	private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);
	private static PxDefaultAllocator allocator;
	private static PxDefaultErrorCallback errorCallback;
	private static PxFoundation foundation;
	private static PxTolerancesScale tolerances;
	private static PxPhysics physics;
	private static PxMaterial material;
	private static int version;

	private EntityDamagePhysX()
	{
	}

	public static void initialize()
	{
		// Fast path: once the flag is set, no lock is taken.
		if (INITIALIZED.get())
		{
			return;
		}
		synchronized (EntityDamagePhysX.class)
		{
			// Checked again because another thread may have finished setup while this one waited
			// for the lock.
			if (INITIALIZED.get())
			{
				return;
			}
			try
			{
				Loader.load();
				// The same version value is passed to both create calls, so they match the loaded
				// library.
				version = PxTopLevelFunctions.getPHYSICS_VERSION();
				allocator = new PxDefaultAllocator();
				errorCallback = new PxDefaultErrorCallback();
				foundation = PxTopLevelFunctions.CreateFoundation(version, allocator, errorCallback);
				if (foundation == null)
				{
					throw new IllegalStateException("PxCreateFoundation ha restituito null - "
						+ "quasi sempre significa che una foundation esiste gia' in questo processo: "
						+ "PhysX ne ammette UNA sola, e chi la vuole deve chiedere questa "
						+ "invece di crearsene un'altra.");
				}
				tolerances = new PxTolerancesScale();
				physics = PxTopLevelFunctions.CreatePhysics(version, foundation, tolerances);
				if (physics == null)
				{
					throw new IllegalStateException("PxCreatePhysics ha restituito null per la "
						+ "versione " + version + ".");
				}
				// Arguments are static friction 0.9, dynamic friction 0.9 and restitution 0.02, so
				// bodies grip and barely bounce.
				material = physics.createMaterial(0.9f, 0.9f, 0.02f);
				// Set only after every object exists, so the unlocked check never lets a caller
				// see half-built state.
				INITIALIZED.set(true);
			}
			catch (Throwable problem)
			{
				if (physics != null)
				{
					// Physics is released before the foundation it was created from.
					physics.release();
				}
				if (foundation != null)
				{
					foundation.release();
				}
				physics = null;
				foundation = null;
				throw new IllegalStateException("PhysX non e' partito", problem);
			}
		}
	}

	public static PxPhysics physics()
	{
		initialize();
		return physics;
	}

	public static PxTolerancesScale tolerances()
	{
		initialize();
		return tolerances;
	}

	public static PxMaterial material()
	{
		initialize();
		return material;
	}

	public static PxDefaultCpuDispatcher createDispatcher(int threads)
	{
		initialize();
		// Thread count is raised to at least 1, so 0 or -3 both give one worker. Each call creates
		// a new dispatcher.
		return PxTopLevelFunctions.DefaultCpuDispatcherCreate(Math.max(1, threads));
	}
}
