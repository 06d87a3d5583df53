/*
 * Builds a one-off scene from EntityDamagePhysX's shared tolerances, physics and material, drops a
 * 1 m box from 10 m and steps it for one second, then returns the box's final height. main runs
 * this with a thread count taken from the first argument, or 2 if there is none, and prints the
 * height and the material's values.
 */
package com.alvevo.authcore.voxel.common.physx;

import physx.PxTopLevelFunctions;
import physx.common.PxIDENTITYEnum;
import physx.common.PxTransform;
import physx.common.PxVec3;
import physx.geometry.PxBoxGeometry;
import physx.physics.PxMaterial;
import physx.physics.PxRigidDynamic;
import physx.physics.PxScene;
import physx.physics.PxSceneDesc;

/**
 * Esempio di chiamante: una scena, una cassa lasciata cadere da 10 m, un secondo di simulazione.
 * Uso: FallingBoxExample [thread]
 */
public final class FallingBoxExample
{
	static final float START_HEIGHT = 10f;

	public static void main(String[] args)
	{
		// A non-numeric argument makes Integer.parseInt throw NumberFormatException.
		int threads = args.length > 0 ? Integer.parseInt(args[0]) : 2;
		PxMaterial material = EntityDamagePhysX.material();
		System.out.println("Altezza della cassa: " + dropBox(threads) + " (partita da " + START_HEIGHT + ")");
		System.out.println("Materiale: attrito statico " + material.getStaticFriction() + ", dinamico "
			+ material.getDynamicFriction() + ", restituzione " + material.getRestitution());
	}

	/**
	 * With nothing below the box, it falls freely: 60 steps of 1/60 s give about 10 - 9.81 ×
	 * 1830/3600 ≈ 5.0 m.
	 */
	static float dropBox(int threads)
	{
		PxSceneDesc desc = new PxSceneDesc(EntityDamagePhysX.tolerances());
		desc.setGravity(new PxVec3(0f, -9.81f, 0f));
		// The thread count is passed on unchanged, including zero or negative values.
		desc.setCpuDispatcher(EntityDamagePhysX.createDispatcher(threads));
		desc.setFilterShader(PxTopLevelFunctions.DefaultFilterShader());
		PxScene scene = EntityDamagePhysX.physics().createScene(desc);
		PxTransform pose = new PxTransform(PxIDENTITYEnum.PxIdentity);
		pose.setP(new PxVec3(0f, START_HEIGHT, 0f));
		PxRigidDynamic box = EntityDamagePhysX.physics().createRigidDynamic(pose);
		// Half extents of 0.5 make a cube 1 m on each side.
		box.attachShape(EntityDamagePhysX.physics().createShape(new PxBoxGeometry(0.5f, 0.5f, 0.5f),
			EntityDamagePhysX.material()));
		scene.addActor(box);
		for (int step = 0; step < 60; step++)
		{
			scene.simulate(1f / 60f);
			// Passing true blocks until the step finishes, which PhysX requires before the next
			// simulate call.
			scene.fetchResults(true);
		}
		return box.getGlobalPose().getP().getY();
	}
}
