package com.cybetia.libmap.map2d.utils;

/**
 * 通过迭代法由正变换求反变换<br>
 */
class ReachTransform {	
	/**
	 * The forward transform whose inverse is being found.
	 */
	interface ForwardTransform{
		public double[] transform(double dx , double dy);
	}
	static final double eps = 1.0E-8;	
	/**
	 * After 8 forward evaluations the latest estimate is returned, even if it is not yet within
	 * eps.
	 */
	static final int max_trys = 8;
	
	/**
	 * 迭代法求反变换
	 * 
	 * @param gcjx
	 * @param gcjy
	 * @param forwardTrans 正变换
	 * @return
	 */
	public static double[] transform(double gcjx , double gcjy , ForwardTransform forwardTrans) {	
		double[] axy = new double[]{gcjx , gcjy};	
				
		//辅助计算的临时变量
		double[] qxy = new double[]{0.0f , 0.0f};						
		int traycount = 0; 
		double dx = 0.0f;
		double dy = 0.0f;
		do{
			qxy = forwardTrans.transform(axy[0], axy[1]);//对当前估计值做正变换
			dx = gcjx - qxy[0];
			dy = gcjy - qxy[1];			
			// Each step shifts the estimate by how far its forward image misses the target point.
			axy[0] = axy[0] + dx;
			axy[1] = axy[1] + dy;			
			//判断是否继续迭代-----------------------------------------------------
			traycount ++;//尝试计数
			if(traycount >= max_trys){//尝试到达最大次数
				break;
			}
			// Stopping early needs both corrections within eps.
			if(Math.abs(dy) > eps){//dy仍大于误差，继续迭代
				continue;
			}
			if(Math.abs(dx) > eps){//dx仍大于误差，继续迭代
				continue;
			}
			//误差已足够小,结束循环---------------------------------------------------
			break;
		}while(true);
		//返回----------------------------------------------------------------
		return axy;		
	}	
}
